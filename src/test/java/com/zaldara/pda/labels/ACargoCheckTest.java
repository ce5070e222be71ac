/*
 * Tests counting an A-class waybill's pieces by serial labels, per container. container() types a
 * code and fires the field's focus-lost listener, which is what sends the container check, so it
 * must run before a waybill is queried; queried() then loads waybill 24680246 into AKE10001CZ and
 * waits until its total of 5 is shown. Scans are counted per container and duplicates are refused
 * across containers; with no network, saves are queued as offline rows whose JSON is read back and
 * checked.
 */
package com.zaldara.pda.labels;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.cargocheck.ACargoCheckActivity;
import com.zaldara.pda.database.TblOfflineData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Count the pieces of an A-class waybill [PDA22] by their serial labels, per container. */
public class ACargoCheckTest extends LabelsTestBase {

    /** The user types the container and leaves the field, which checks it with the server. */
    void container(ACargoCheckActivity a, String code) {
        EditText et = (EditText) a.findViewById(R.id.etContainerCode);
        et.setText(code);
        // The listener is called directly with hasFocus false, as if the field lost focus; settle
        // lets the server's answer land.
        et.getOnFocusChangeListener().onFocusChange(et, false);
        settle();
    }

    ACargoCheckActivity queried() {
        ACargoCheckActivity a = start(ACargoCheckActivity.class);
        container(a, "AKE10001CZ");
        type(a, R.id.etAwbNo, "24680246");
        click(a, R.id.btnQuery);
        awaitText(a, R.id.tvTotalPiece, "5");
        return a;
    }

    @Test
    public void countsScannedSerialsAndSavesThem() {
        ACargoCheckActivity a = queried();
        // Serials 1 and 2 were counted before, so the screen opens at 2 of 5.
        assertEquals("2", text(a, R.id.tvScanedPiece));     // serials 1 and 2 counted before

        // The label is prefix, waybill number and 4-digit serial: 784 + 24680246 + 0004, shown as
        // serial 0004.
        scan("784246802460004");
        assertEquals("3", text(a, R.id.tvScanedPiece));
        assertEquals("0004", text(a, R.id.tvCurSerial));
        scan("784246802460004");
        assertEquals("该784-24680246的序号已扫描过", lastToast());
        // Serial 0003 was counted under AKE10002CZ and is still refused here, so duplicates are
        // checked across the waybill's containers.
        scan("784246802460003");                             // counted in AKE10002CZ before
        assertEquals("该784-24680246的序号已扫描过", lastToast());
        assertEquals("3", text(a, R.id.tvScanedPiece));

        click(a, R.id.btn_save);
        awaitToast("保存成功");
        // A successful save clears the waybill field.
        assertEquals("", text(a, R.id.etAwbNo));
    }

    @Test
    public void offlineSavesCountEachContainerAndAnAddedSerialIsAnAdd() throws Exception {
        ACargoCheckActivity a = queried();
        scan("784246802460004");
        container(a, "AKE10002CZ");
        awaitToast("校验容器号完成，可继续扫描运单");
        scan("784246802460006");
        // The shown count follows the container: AKE10002CZ had 0003 and now 0006, giving 2.
        assertEquals("2", text(a, R.id.tvScanedPiece));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the following save lands in TblOfflineData instead of reaching
        // the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        // the piece dialog first saves what is pending
        click(a, R.id.btn_add);
        List<TblOfflineData> queued = DataSupport.findAll(TblOfflineData.class);
        assertEquals(1, queued.size());
        JSONArray lines = new JSONObject(queued.get(0).getData()).getJSONArray("pdaaclassCargoList");
        Map<String, String> scanPiece = new HashMap<>();
        for (int i = 0; i < lines.length(); i++)
            scanPiece.put(lines.getJSONObject(i).getString("containerCode"), lines.getJSONObject(i).getString("scanPiece"));
        // Per container: AKE10001CZ holds serials 1, 2 and 4, so 3; AKE10002CZ holds 3 and 6, so
        // 2.
        assertEquals("3", scanPiece.get("AKE10001CZ"));
        assertEquals("2", scanPiece.get("AKE10002CZ"));

        // one serial added by hand is sent as an add (button 001), not as a delete
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.etFirstSerial)).setText("5");
        // First serial 5 adds one piece, queued as a second row with buttonName 001 and pageType
        // 1; the count rises to 3 and the dialog stays open.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        queued = DataSupport.findAll(TblOfflineData.class);
        assertEquals(2, queued.size());
        JSONObject add = new JSONObject(queued.get(1).getData());
        assertEquals("001", add.getString("buttonName"));
        assertEquals("1", add.getJSONArray("pdaaclassCargoList").getJSONObject(0).getString("pageType"));
        assertEquals("3", text(a, R.id.tvScanedPiece));
        assertTrue(d.isShowing());
    }

    @Test
    public void anUnknownWaybillIsNotFound() {
        ACargoCheckActivity a = start(ACargoCheckActivity.class);
        container(a, "AKE10001CZ");
        type(a, R.id.etAwbNo, "55555555");
        click(a, R.id.btnQuery);
        awaitToast("未查询到相关运单信息");
        assertEquals("", text(a, R.id.tvTotalPiece));
    }
}
