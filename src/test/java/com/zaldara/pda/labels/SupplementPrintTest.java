/*
 * Drives the reprint screen: query by container, tick rows in the result list, print and choose a
 * printer. One test waits for a new printed image with no unprinted-containers toast. The other
 * checks the alert for an empty query and the refusal for a container already taken off the
 * manifest.
 */
package com.zaldara.pda.labels;

import android.widget.ListView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.supplement.SupplementPrintActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reprint the labels of the ticked containers on a chosen printer [PDA17]. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplementPrintTest extends LabelsTestBase {

    /**
     * The toast for ticked containers left unprinted because their data changed; the first test
     * asserts that it did not appear.
     */
    static final String NOT_PRINTED = "已选择但未打印的，容器信息已经发生变化,请重新查询再试。";

    /**
     * Clicks every row whose itemContainer entry matches, with a view built by the adapter, and
     * does nothing when no row matches.
     */
    static void tick(ListView lv, String container) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (container.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("itemContainer")))
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    @Test
    public void reprintsTheTickedContainersLabel() {
        SupplementPrintActivity a = start(SupplementPrintActivity.class);
        type(a, R.id.containerCode, "AKE10001CZ");
        click(a, R.id.btnQuery);
        ListView lv = (ListView) a.findViewById(R.id.listItem);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, WAIT);
        tick(lv, "AKE10001CZ");

        int before = printed();
        click(a, R.id.btPrint);
        choosePrinter("1号打印机");
        until(() -> printed() > before, WAIT);
        assertNotEquals(NOT_PRINTED, lastToast());
    }

    @Test
    public void refusesAContainerTakenOffTheManifest() {
        SupplementPrintActivity a = start(SupplementPrintActivity.class);
        click(a, R.id.btnQuery);   // nothing given
        // The empty query is refused at once, so the alert is read without waiting.
        assertEquals("容器号、运单号、航班必填一项", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(a, R.id.containerCode, "AKE10004CZ");
        click(a, R.id.btnQuery);
        ListView lv = (ListView) a.findViewById(R.id.listItem);
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0, WAIT);
        tick(lv, "AKE10004CZ");
        click(a, R.id.btPrint);
        awaitDialog("容器:AKE10004CZ已下舱单，不允许打印！");
    }
}
