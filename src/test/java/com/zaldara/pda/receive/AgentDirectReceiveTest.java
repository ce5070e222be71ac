/*
 * Covers agent and direct cargo receive on AgentAndDirectReceiveActivity. form logs in a user and
 * fills scale, container and flight with enter, so each field's lookup runs. Tests then scan
 * waybills, set pieces through the dialog, weigh with StubServer's scale reading and finish. State
 * counters show which server calls were made, and printed labels show the print step. The
 * logged-in user chooses the mode: RCV01 gets agent receive, DIR01 direct receive, and OPS01 is
 * refused by department.
 */
package com.zaldara.pda.receive;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.receive.AgentAndDirectReceiveActivity;

import org.junit.Test;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Agent and direct cargo receive (AgentAndDirectReceiveActivity on CargoReceiveActivity). */
public class AgentDirectReceiveTest extends ReceiveTestBase {

    /**
     * Each enter names the field focused next, so leaving a field runs its lookup; the flight
     * hands focus back to the scale field so all three lookups have run when form returns.
     */
    private AgentAndDirectReceiveActivity form(String user, String container) throws Exception {
        login(user);
        AgentAndDirectReceiveActivity a = start(AgentAndDirectReceiveActivity.class);
        enter(a, R.id.etCScalesCode, "WEI01", R.id.etContainerCode);
        enter(a, R.id.etContainerCode, container, R.id.etFlight_no);
        enter(a, R.id.etFlight_no, "CZ3101", R.id.etCScalesCode);
        return a;
    }

    @Test
    public void agentReceivesWeighsUploadsAndPrints() throws Exception {
        AgentAndDirectReceiveActivity a = form("RCV01", "AKE31001CZ");
        assertEquals("代理收运", text(a, R.id.titleTv));
        // The destination spinner is filled from the flight lookup, with PEK selected.
        assertEquals("PEK", ((android.widget.Spinner) a.findViewById(R.id.etFlightDest)).getSelectedItem());

        scan("784111111110001");
        // The scanned code 784111111110001 is shown as waybill 784-11111111.
        assertEquals("784-11111111", text(a, R.id.ltvAwbNo));
        confirm(); // pieces: the waybill's 10
        assertEquals("10", text(a, R.id.ltvPiece));

        StubServer.setWeight(198.5);
        click(a, R.id.btnGetWeight);
        assertEquals("10", text(a, R.id.tvShowTotalPiece));
        // The weight 198.5 is shown with two decimals, as 198.50, next to the waybill's 10 pieces.
        assertEquals("198.50", text(a, R.id.tvShowTotalWeight));

        // The label count is taken before finishing, so the wait below detects the new print,
        // which may take up to 10 s.
        int labels = printedLabels();
        click(a, R.id.btFinish);
        until(() -> printedLabels() > labels, 10000);
        settle();
        assertEquals(1, State.counted("receive", "cargoReceives"));
        assertEquals(1, State.counted("receive", "uploads"));
        assertEquals("", text(a, R.id.etContainerCode)); // printed: the form starts clean
    }

    @Test
    public void directReceiveWeighsOnTheScaleAndRefusesMorePiecesThanTheWaybill() throws Exception {
        AgentAndDirectReceiveActivity a = form("DIR01", "AKE31002CZ");
        directScale();
        assertEquals("直销收运", text(a, R.id.titleTv));
        scan("784333333330001");
        ((android.widget.EditText) alert().findViewById(R.id.etPiece)).setText("6");
        confirm();

        StubServer.setWeight(120);
        click(a, R.id.btnGetWeight);
        // Direct receive reads the weight through a service, so the service is run and the total
        // is polled until it reads 120.00.
        runScaleService();
        until(() -> "120.00".equals(text(a, R.id.tvShowTotalWeight)), 10000);

        click(a, R.id.btFinish);
        // Finishing is refused with a toast and no receive call is made.
        assertEquals("收运件数6超过运单件数5", lastToast());
        assertEquals(0, State.counted("receive", "cargoReceives"));
    }

    @Test
    public void bulkWaybillOnAManifestComesOffBeforeItsPieces() throws Exception {
        AgentAndDirectReceiveActivity a = form("RCV01", "AKE31001CZ");
        scan("784888888810001");
        // This waybill is already on a manifest, so the scan first asks to cancel its upload;
        // confirming takes it off, then the pieces dialog opens.
        assertEquals(a.getString(R.string.awb_cancel_upload), alertMessage());
        confirm(); // take it off the manifest
        assertEquals(a.getString(R.string.cargo_off_manifest_success), lastToast());
        assertEquals("修改件数", shadowOf(alert()).getTitle().toString());
    }

    @Test
    public void receiveNeedsTheUsersPostAndAWeighedLine() throws Exception {
        AgentAndDirectReceiveActivity a = form("RCV01", "AKE31001CZ");
        click(a, R.id.btFinish);
        // With no waybill scanned, finishing is refused before anything is sent.
        assertEquals("没有有效的运单可以收运", lastToast());

        scan("784111111110001");
        confirm();
        click(a, R.id.btnGetWeight); // the scale shows 0
        assertEquals("重量小于等于0，请重新取重", lastToast());

        // OPS01 gets department_limit even with nothing scanned, where RCV01 got the no-waybill
        // toast, so the department check comes first.
        AgentAndDirectReceiveActivity admin = form("OPS01", "AKE31001CZ"); // 货运部
        click(admin, R.id.btFinish);
        assertEquals(admin.getString(R.string.department_limit), lastToast());
    }
}
