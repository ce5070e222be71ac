package com.zaldara.pda.labels;

import android.app.AlertDialog;
import android.widget.ListView;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.supplement.SupplementPrintActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L1 [PDA17]: reprint the labels of the ticked containers on a chosen printer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupplementPrintTest extends AppTestBase {

    static final String NOT_PRINTED = "已选择但未打印的，容器信息已经发生变化,请重新查询再试。";

    static int printed() {
        String[] f = new File("target/printed").list((d, n) -> n.endsWith(".png"));
        return f == null ? 0 : f.length;
    }

    static void tick(ListView lv, String container) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (container.equals(((Map<?, ?>) lv.getAdapter().getItem(i)).get("itemContainer")))
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
    }

    /** Picks the printer by name in the open printer dialog. */
    void choosePrinter(String name) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(d).getItems();
        for (int i = 0; i < items.length; i++)
            if (name.contentEquals(items[i])) shadowOf(d).clickOnItem(i);
        settle();
    }

    @Test
    public void reprintsTheTickedContainersLabel() {
        SupplementPrintActivity a = start(SupplementPrintActivity.class);
        type(a, R.id.containerCode, "AKE10001CZ");
        click(a, R.id.btnQuery);
        ListView lv = (ListView) a.findViewById(R.id.listItem);
        assertTrue(lv.getAdapter().getCount() > 0);
        tick(lv, "AKE10001CZ");

        int before = printed();
        click(a, R.id.btPrint);
        choosePrinter("1号打印机");
        until(() -> printed() == before + 1, 10000);
        assertNotEquals(NOT_PRINTED, lastToast());
    }

    @Test
    public void refusesAContainerTakenOffTheManifest() {
        SupplementPrintActivity a = start(SupplementPrintActivity.class);
        click(a, R.id.btnQuery);   // nothing given
        assertEquals("容器号、运单号、航班必填一项", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        type(a, R.id.containerCode, "AKE10004CZ");
        click(a, R.id.btnQuery);
        ListView lv = (ListView) a.findViewById(R.id.listItem);
        tick(lv, "AKE10004CZ");
        click(a, R.id.btPrint);
        assertEquals("容器:AKE10004CZ已下舱单，不允许打印！",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
