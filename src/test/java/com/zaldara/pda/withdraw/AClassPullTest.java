/*
 * Drives the A-class pull screen with scans and the confirm button against the stub server, then
 * checks counters, toasts, stored rows and the stub's action counts. Each scan is waybill digits
 * followed by a four-digit piece serial. network() switches the shadow ConnectivityManager so that
 * offline pulls are stored and AflightDownService uploads them later.
 */
package com.zaldara.pda.withdraw;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.aflightDown.AFlightDownActivity;
import com.zaldara.pda.database.AFlightDownInfo;
import com.zaldara.pda.database.AlightDownForOffLine;
import com.zaldara.pda.service.AflightDownService;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;

import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A-class cargo pull by piece serial [PDA23], kept locally, uploaded later when offline. */
public class AClassPullTest extends WithdrawTestBase {

    private AFlightDownActivity open() {
        return open(AFlightDownActivity.class, new Intent()); // DrawBackSelectActivity, tile PDA23
    }

    /**
     * Remembers the active network from the last switch-off so that switching back on can restore
     * it.
     */
    private android.net.NetworkInfo connected;

    /** The device's network: HttpUtil.isNetworkAvailable asks the ConnectivityManager. */
    private void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved only when going down, because the active info is then replaced by null;
        // network(true) puts the saved info back.
        if (!up) connected = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(up ? connected : null);
    }

    @Test
    public void pullsScannedPiecesAndRefusesRepeats() {
        AFlightDownActivity a = open();
        scan("784666456700003");
        // Serial 0003 of a five-piece waybill; the stub reports two pieces already pulled, so the
        // count reaches three.
        assertEquals("5", text(a, R.id.awbSumNo));
        assertEquals("3", text(a, R.id.hasScanNum)); // 0001 and 0002 pulled before
        assertEquals("0003", text(a, R.id.currentNo));
        List<AFlightDownInfo> local = DataSupport.findAll(AFlightDownInfo.class);
        assertEquals("0003", local.get(0).getAwbSerialNo());

        // Repeating this serial, or one the server already pulled, gets the same already-scanned
        // toast.
        scan("784666456700003");
        assertEquals("当前运单已经扫描过，请勿重新扫描.", lastToast());
        scan("784666456700002");
        assertEquals("当前运单已经扫描过，请勿重新扫描.", lastToast());
        // Serial 0000 is refused with a different toast, and none of the three rejected scans
        // changes the count.
        scan("784666456700000");
        assertEquals("交接单不允许扫描", lastToast());
        assertEquals("3", text(a, R.id.hasScanNum));

        click(a, R.id.btnConfirm);
        // Confirm sends exactly one A-class action to the stub and then clears the waybill field.
        assertEquals(1, State.map("withdraw").get("aClassActions"));
        assertEquals("保存成功", lastToast());
        assertEquals("", text(a, R.id.awbNo));
    }

    @Test
    public void aSerialPulledOnTheServerIsNotPulledAgain() {
        AFlightDownActivity a = open();
        scan("784666456700002");
        assertEquals("2", text(a, R.id.hasScanNum));
        assertTrue(DataSupport.findAll(AFlightDownInfo.class).isEmpty());
    }

    @Test
    public void offlinePullsAreKeptAndUploadedByTheService() {
        AFlightDownActivity a = open();
        // Offline before the scan: the waybill number is still filled in from the scan, while the
        // toast asks which kind of waybill it is.
        network(false);
        scan("784666456700004");
        assertEquals("请确定运单是国内还是国际", lastToast());
        assertEquals("66645670", text(a, R.id.awbNo));
        click(a, R.id.btnConfirm);
        List<AlightDownForOffLine> kept = DataSupport.findAll(AlightDownForOffLine.class);
        assertEquals(1, kept.size());
        assertEquals("4", kept.get(0).getStatus());
        assertTrue(kept.get(0).getRequestJson().contains("\"awbNo\":\"66645670\""));
        assertNull(State.map("withdraw").get("aClassActions"));

        network(true);
        // With the network back, starting the service uploads the kept row; the test waits, up to
        // 8000, for the table to empty.
        Robolectric.buildService(AflightDownService.class, new Intent()).create().startCommand(0, 1);
        until(() -> DataSupport.findAll(AlightDownForOffLine.class).isEmpty(), 8000);
        assertEquals(1, State.map("core").get("offlineUploads"));
    }

    @Test
    public void leavingWithAWaybillOpenAsksFirst() {
        AFlightDownActivity a = open();
        scan("784666456700003");
        // While a waybill is open, finish() shows an exit prompt instead of finishing, and only
        // confirming it lets the activity finish.
        a.finish();
        assertEquals("是否退出当前页面？", alertMessage());
        assertTrue(!a.isFinishing());
        confirm();
        assertTrue(a.isFinishing());
    }
}
