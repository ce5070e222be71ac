/*
 * Drives the arrival baggage handover screen through the shared test base: each test opens it,
 * queries a flight the stub server answers, then scans containers, and each scan opens an add
 * dialog. The helpers must run in order, because counts fills whichever alert the last scan left
 * open. Results are checked on screen and in the stub's baggage state, where arvSaves counts saves
 * and stays unset when nothing was saved.
 */
package com.zaldara.pda.baggage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.zaldara.pda.CoccArrivalActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.feedback.model.PDAArvContainerInfo;
import com.zaldara.pda.withdraw.WithdrawTestBase;

import org.junit.Test;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Arrival baggage handover [CoccArrival]: query, add containers with counts, submit. */
public class ArrivalBaggageTest extends WithdrawTestBase {

    /**
     * Opens the screen and queries CZ3104, for which the stub's answer shows a total of 4
     * containers with 1 already scanned.
     */
    private CoccArrivalActivity queried() {
        CoccArrivalActivity a = open(CoccArrivalActivity.class, new Intent()); // MainActivity.GetPermissionIntent("CoccArrival")
        type(a, R.id.flightNo, "CZ3104");
        click(a, R.id.btnQuery);
        return a;
    }

    /** Fills the add dialog the scan opened and presses OK. */
    private void counts(String normal, boolean live) {
        // Works on the latest alert, so it must follow a scan that opened the add dialog.
        AlertDialog d = alert();
        ((CheckBox) d.findViewById(R.id.checkBoxPub)).setChecked(true);
        ((EditText) d.findViewById(R.id.etPub)).setText(normal);
        ((CheckBox) d.findViewById(R.id.checkBoxLive)).setChecked(live);
        confirm();
    }

    @Test
    public void addsAScannedContainerAndSubmits() {
        CoccArrivalActivity a = queried();
        assertEquals("4", text(a, R.id.sumContainerEt));
        assertEquals("1", text(a, R.id.scanContainerEt));
        scan("AKE33332CZ");
        assertEquals("AKE33332CZ", ((EditText) alert().findViewById(R.id.containerCode)).getText().toString());
        counts("30", true);
        ListView l = a.findViewById(R.id.containerListView);
        assertEquals(2, l.getAdapter().getCount());
        PDAArvContainerInfo added = (PDAArvContainerInfo) l.getAdapter().getItem(1);
        assertEquals("30", added.getNormal());
        // The row keeps the typed 30 as its normal count, and -1 and 0 are what the activity
        // stored for the other two kinds in this dialog state.
        assertEquals("-1", added.getVip());
        assertEquals("0", added.getAvih());
        // Adding the row raises the scanned count from 1 to 2.
        assertEquals("2", text(a, R.id.scanContainerEt));

        click(a, R.id.btnConfirm);
        assertEquals("成功保存交接数据!", lastToast());
        assertEquals(1, State.map("baggage").get("arvSaves"));
        // After a successful save the flight field is reset to the bare CZ prefix.
        assertEquals("CZ", text(a, R.id.flightNo));
    }

    @Test
    public void anUnknownContainerLetsTheNextScanInAndTotalsAreChecked() {
        CoccArrivalActivity a = queried();
        scan("AKE99999CZ");
        counts("5", false);
        // An unknown container is refused only after its dialog is confirmed, and the scans that
        // follow show the scanner is let through again after OK, the negative button or a cancel.
        assertEquals("星桥不存在该容器", lastToast());
        scan("AKE33333CZ");
        assertTrue(alert().isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        scan("AKE33333CZ");
        alert().cancel();                                       // the back key closes it too
        scan("AKE33333CZ");
        assertTrue(alert().isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);

        // A total of 1 below the 2 scanned is refused on confirm, so the stub records no save.
        type(a, R.id.sumContainerEt, "1");
        type(a, R.id.scanContainerEt, "2");
        click(a, R.id.btnConfirm);
        assertEquals("总容器数必须大于等于扫描容器数!", lastToast());
        assertNull(State.map("baggage").get("arvSaves"));
    }
}
