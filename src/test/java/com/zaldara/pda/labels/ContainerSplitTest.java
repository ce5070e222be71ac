package com.zaldara.pda.labels;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.AppTestBase;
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

/** L2 [PDA20]: split a container's cargo weight across cabins. */
public class ContainerSplitTest extends AppTestBase {

    static void pick(ListView lv, String container) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (container.equals(((ContainerSpiltManifest) lv.getAdapter().getItem(i)).getUld_ID())) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        throw new AssertionError(container + " not listed");
    }

    static Map<String, Object> row(String code) {
        for (Map<String, Object> c : State.rows("containers"))
            if (code.equals(c.get("containerCode"))) return c;
        throw new AssertionError(code);
    }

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
        assertEquals("PEK", text(a, R.id.selectedFlightDest));
        ListView lv = (ListView) a.findViewById(R.id.lvWithContain);
        pick(lv, "AKE10001CZ");
        click(a, R.id.btnConfirm);

        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AKE10001CZ", ((TextView) d.findViewById(R.id.tvContainerCode)).getText().toString());
        assertEquals("450.00", ((TextView) d.findViewById(R.id.tvTotalWeight)).getText().toString());
        assertEquals("300.00", ((EditText) d.findViewById(R.id.etWeight1)).getText().toString());
        ((EditText) d.findViewById(R.id.etWeight2)).setText("160");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("分配重量之和不能超过原分舱重量", lastToast());
        assertTrue(d.isShowing());

        ((EditText) d.findViewById(R.id.etWeight2)).setText("150");
        ((Spinner) d.findViewById(R.id.spilt3)).setSelection(3);
        ((EditText) d.findViewById(R.id.etWeight3)).setText("");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("舱位或者重量输入错误", lastToast());

        ((Spinner) d.findViewById(R.id.spilt3)).setSelection(0);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("操作成功", lastToast());
        assertEquals(1, State.map("labels").get("spaceAllocationActions"));
    }

    @Test
    public void requeryWithFewerDestinationsAndManyStoredCabinsKeepWorking() {
        row("AKE10005CZ").put("flightDest", "SHA");
        List<Object> four = new ArrayList<>();
        for (int i = 1; i <= 4; i++) four.add(cabin(String.valueOf(i), "30.00"));
        row("AKE10002CZ").put("spaceAllocation", four);

        ContainerSpiltManifestActivity a = start(ContainerSpiltManifestActivity.class);
        type(a, R.id.etFlightNo, "CZ3101");
        click(a, R.id.btnQuery);
        LinearLayout dests = (LinearLayout) a.findViewById(R.id.flightDestList);
        assertEquals(3, dests.getChildCount());
        dests.getChildAt(2).performClick();
        String second = text(a, R.id.selectedFlightDest);

        // four stored cabins: the dialog shows the first three
        dests.getChildAt(second.equals("PEK") ? 2 : 1).performClick();
        pick((ListView) a.findViewById(R.id.lvWithContain), "AKE10002CZ");
        click(a, R.id.btnConfirm);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("30.00", ((EditText) d.findViewById(R.id.etWeight3)).getText().toString());
        assertEquals(3, ((Spinner) d.findViewById(R.id.spilt3)).getSelectedItemPosition());
        d.dismiss();

        // one destination left; a scanned label queries again from the second position
        dests.getChildAt(2).performClick();
        row("AKE10005CZ").put("flightDest", "PEK");
        QRCodePrintMode label = new QRCodePrintMode();
        label.setContainerCode("AKE10001CZ");
        label.setFlightNo("CZ3101");
        label.setFlightDate(text(a, R.id.etFlightDate));
        label.setTotalPiece("15");
        label.setTotalWeight("450");
        label.setCargoAndMailWeight("450$0");
        scan(label.toString());
        for (int i = 0; i < dests.getChildCount(); i++) System.out.println("DEST " + ((TextView) dests.getChildAt(i)).getText());
        try { java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(com.zaldara.pda.Global.PDA_LOAD_MANIFEST_WITH_SPACE_ALLOCATION_QUERY + "?flightNo=CZ3101&dep=CAN&flightDate=" + text(a, R.id.etFlightDate)).openConnection();
        System.out.println("SRV " + new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()); } catch (Exception e) { e.printStackTrace(); }
        assertEquals(2, dests.getChildCount());
        assertEquals("PEK", text(a, R.id.selectedFlightDest));
    }
}
