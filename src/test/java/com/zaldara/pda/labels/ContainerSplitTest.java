/*
 * Exercises the cabin split screen. A flight is queried, a destination is tapped in
 * flightDestList, a container is picked from the list, and the confirm button opens its split
 * dialog. The dialog holds three cabin spinners with weights whose sum may not exceed the
 * container's total. The tests cover an over-limit sum, a chosen cabin with no weight, and an
 * exact sum that doubles would overshoot. A last test re-queries with fewer destinations while the
 * last one is selected. Shared container rows are edited before the screen starts, so the query
 * returns the wanted data.
 */
package com.zaldara.pda.labels;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.ContainerSpiltManifestActivity;
import com.zaldara.pda.model.ContainerSpiltManifest;
import com.zaldara.pda.model.qrcode.QRCodePrintMode;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Split a container's cargo weight across cabins [PDA20]. */
public class ContainerSplitTest extends LabelsTestBase {

    /**
     * Clicks the first row whose item has the given ULD id, building its view through the adapter
     * so performItemClick gets one. If no row matches, an AssertionError names the container.
     */
    static void pick(ListView lv, String container) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (container.equals(((ContainerSpiltManifest) lv.getAdapter().getItem(i)).getUld_ID())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        throw new AssertionError(container + " not listed");
    }

    /** Taps the destination label once the query has listed it. */
    void dest(ContainerSpiltManifestActivity a, String dest) {
        LinearLayout dests = (LinearLayout) a.findViewById(R.id.flightDestList);
        // Child 0 is skipped, so more than one child means the query has listed at least one
        // destination, and the loop starts at 1 for the same reason.
        until(() -> dests.getChildCount() > 1, WAIT);
        for (int i = 1; i < dests.getChildCount(); i++)
            if (dest.contentEquals(((TextView) dests.getChildAt(i)).getText())) dests.getChildAt(i).performClick();
        assertEquals(dest, ((TextView) a.findViewById(R.id.selectedFlightDest)).getText().toString());
    }

    /** Picks the container and opens its split dialog. */
    AlertDialog splitDialog(ContainerSpiltManifestActivity a, String container) {
        pick((ListView) a.findViewById(R.id.lvWithContain), container);
        click(a, R.id.btnConfirm);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * One stored cabin row with number n, type C and weight w, all strings, in the shape the
     * containers rows keep under spaceAllocation.
     */
    static Map<String, Object> cabin(String n, String w) {
        Map<String, Object> m = new java.util.LinkedHashMap<>();
        m.put("spaceAllocation", n);
        m.put("spaceAllocationType", "C");
        m.put("spaceAllocationWeight", w);
        return m;
    }

    @Test
    public void splitsACargoContainerAcrossCabins() {
        ContainerSpiltManifestActivity a = start(ContainerSpiltManifestActivity.class);
        type(a, R.id.etFlightNo, "CZ3101");
        click(a, R.id.btnQuery);
        dest(a, "PEK");
        AlertDialog d = splitDialog(a, "AKE10001CZ");
        assertEquals("AKE10001CZ", ((TextView) d.findViewById(R.id.tvContainerCode)).getText().toString());
        assertEquals("450.00", ((TextView) d.findViewById(R.id.tvTotalWeight)).getText().toString());
        assertEquals("300.00", ((EditText) d.findViewById(R.id.etWeight1)).getText().toString());
        ((EditText) d.findViewById(R.id.etWeight2)).setText("160");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // The first row starts at 300.00 of 450.00. Adding 160 gives 460, which is above 450, so
        // the save is refused and the dialog stays open.
        assertEquals("分配重量之和不能超过原分舱重量", lastToast());
        assertTrue(d.isShowing());

        ((EditText) d.findViewById(R.id.etWeight2)).setText("150");
        ((Spinner) d.findViewById(R.id.spilt3)).setSelection(3);
        ((EditText) d.findViewById(R.id.etWeight3)).setText("");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        // With 300 + 150 = 450 the sum fits, but a third cabin chosen at position 3 with a blank
        // weight is rejected.
        assertEquals("舱位或者重量输入错误", lastToast());

        ((Spinner) d.findViewById(R.id.spilt3)).setSelection(0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // With the third spinner back at position 0, the blank third weight no longer blocks the
        // save, so the 450 is stored and the dialog closes.
        awaitToast("操作成功");
        assertTrue(!d.isShowing());
    }

    @Test
    public void cabinWeightsThatAddUpToTheTotalAreSaved() {
        ContainerSpiltManifestActivity a = start(ContainerSpiltManifestActivity.class);
        type(a, R.id.etFlightNo, "CZ3101");
        click(a, R.id.btnQuery);
        dest(a, "PEK");
        AlertDialog d = splitDialog(a, "AKE10001CZ");
        // 0.1 + 260.1 + 189.8 is 450.00, though adding them as doubles gives a little more
        ((EditText) d.findViewById(R.id.etWeight1)).setText("0.1");
        ((EditText) d.findViewById(R.id.etWeight2)).setText("260.1");
        ((Spinner) d.findViewById(R.id.spilt3)).setSelection(3);
        ((EditText) d.findViewById(R.id.etWeight3)).setText("189.8");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("操作成功");
    }

    @Test
    public void requeryWithFewerDestinationsAndManyStoredCabinsKeepWorking() {
        // Moving AKE10005CZ to SHA gives CZ3101 a second destination, and AKE10002CZ gets four
        // stored 30.00 cabins, one more than the dialog has rows for.
        row("AKE10005CZ").put("flightDest", "SHA");
        List<Object> four = new ArrayList<>();
        for (int i = 1; i <= 4; i++) four.add(cabin(String.valueOf(i), "30.00"));
        row("AKE10002CZ").put("spaceAllocation", four);

        ContainerSpiltManifestActivity a = start(ContainerSpiltManifestActivity.class);
        type(a, R.id.etFlightNo, "CZ3101");
        click(a, R.id.btnQuery);
        LinearLayout dests = (LinearLayout) a.findViewById(R.id.flightDestList);
        dest(a, "PEK");

        // four stored cabins: the dialog shows the first three
        AlertDialog d = splitDialog(a, "AKE10002CZ");
        assertEquals("30.00", ((EditText) d.findViewById(R.id.etWeight3)).getText().toString());
        assertEquals(3, ((Spinner) d.findViewById(R.id.spilt3)).getSelectedItemPosition());
        d.dismiss();

        // the last destination stays selected; then the flight has one left and a scanned label
        // queries again
        int last = dests.getChildCount() - 1;
        assertTrue(last >= 2);
        // Selects the last destination, then rewrites every CZ3101 row to PEK, so the next query
        // returns one destination and the selected index no longer exists.
        dests.getChildAt(last).performClick();
        for (Map<String, Object> c : State.rows("containers"))
            if ("CZ3101".equals(c.get("flightNO"))) c.put("flightDest", "PEK");
        QRCodePrintMode label = new QRCodePrintMode();
        label.setContainerCode("AKE10001CZ");
        label.setFlightNo("CZ3101");
        label.setFlightDate(text(a, R.id.etFlightDate));
        label.setTotalPiece("15");
        label.setTotalWeight("450");
        label.setCargoAndMailWeight("450$0");
        // Scanning a label for a CZ3101 container, dated from the screen's own field, makes the
        // screen query again.
        scan(label.toString());
        // Two children are the skipped child 0 plus the single PEK label, and PEK has to end up
        // selected even though the old index is gone.
        until(() -> dests.getChildCount() == 2 && "PEK".equals(text(a, R.id.selectedFlightDest)), WAIT);
        assertEquals("PEK", text(a, R.id.selectedFlightDest));
    }
}
