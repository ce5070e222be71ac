/*
 * Follows transfer receiving across its three screens. The transfer form opens the add-waybill
 * screen, and the add screen can open the part-split screen. Each child screen is started from the
 * intent its parent fired, and back() hands the child's result to the parent. Outcomes on the
 * server side are read from the stub's State counters: uploads, splits and printed labels.
 */
package com.zaldara.pda.receive;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.receive.NewTransferReceiveActivity;
import com.zaldara.pda.activity.receive.TransferAddCargoActivity;
import com.zaldara.pda.activity.receive.TransferPartUpContainerActivity;

import org.junit.Test;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Transfer receive: container, flight, waybills added, weighed, uploaded to the manifest, label. */
public class TransferReceiveTest extends ReceiveTestBase {

    /**
     * Logs in as TRF01 and fills the form field by field. Each enter() call names the field to
     * fill and the field after it, and the last one leads back to the scale code.
     */
    private NewTransferReceiveActivity form(String container, String flight, String dest) throws Exception {
        login("TRF01");
        NewTransferReceiveActivity a = start(NewTransferReceiveActivity.class);
        enter(a, R.id.etCScalesCode, "WEI01", R.id.etContainerCode);
        enter(a, R.id.etContainerCode, container, R.id.etFlightNo);
        enter(a, R.id.etFlightNo, flight, R.id.etFlightDest);
        enter(a, R.id.etFlightDest, dest, R.id.etCScalesCode);
        return a;
    }

    /** The add-waybill screen the transfer screen opens, with its query done. */
    private TransferAddCargoActivity addCargo(NewTransferReceiveActivity a, String awbNo) {
        click(a, R.id.btnAddCargo);
        // Uses the intent the transfer screen fired, so the add screen gets the container data it
        // carries.
        Intent open = shadowOf(a).getNextStartedActivity();
        TransferAddCargoActivity add = start(TransferAddCargoActivity.class, open);
        type(add, R.id.etAwbNo, awbNo);
        click(add, R.id.btnQuery);
        return add;
    }

    private void back(NewTransferReceiveActivity a, Activity from, int requestCode) {
        // Delivers the child's result code and data to the transfer screen, then settles so its
        // handler finishes before the assertions.
        shadowOf(a).receiveResult(new Intent().setClass(app(), from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        settle();
    }

    /** The add screen's waybill list, laid out so that its rows can be tapped. */
    private ListView cargoRows(TransferAddCargoActivity add) {
        ListView list = add.findViewById(R.id.lvCargo);
        // A ListView creates no child views until it is measured and laid out. Without this,
        // getChildAt(row) returns null and there is nothing to tap.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private void check(ListView list, int row) {
        // Clicks the row's view with position and id both set to row.
        list.performItemClick(list.getChildAt(row), row, row);
        settle();
    }

    @Test
    public void transferIsLoadedWeighedUploadedAndLabelled() throws Exception {
        NewTransferReceiveActivity a = form("PMC31005CZ", "CZ3101", "PEK");
        TransferAddCargoActivity add = addCargo(a, "44444444");
        ListView list = cargoRows(add);
        // Waybill 44444444 has two rows, and both are checked before loading everything into the
        // container.
        assertEquals(2, list.getAdapter().getCount());
        check(list, 0);
        check(list, 1);
        add.btnLoadAllCargoToContainer(null); // the 全部装入 button
        settle();
        assertEquals("上容器成功", lastToast());
        back(a, add, 2);
        // Back on the transfer form, the waybill shows as 784-44444444 with 10 pieces in total.
        assertEquals("784-44444444", text(a, R.id.ltvAwbNo));
        assertEquals("10", text(a, R.id.tvShowTotalPiece));

        StubServer.setWeight(205);
        click(a, R.id.btnGetWeight);
        // The label count is taken before the upload, so the wait only passes on a newly printed
        // label. The stub then records exactly one upload.
        int labels = printedLabels();
        click(a, R.id.btnLoadManifest);
        until(() -> printedLabels() > labels, 10000);
        assertEquals(1, State.counted("receive", "uploads"));
    }

    @Test
    public void splitPartGoesIntoTheContainer() throws Exception {
        NewTransferReceiveActivity a = form("PMC31005CZ", "CZ3102", "SHA");
        TransferAddCargoActivity add = addCargo(a, "55555555");
        ListView list = cargoRows(add);
        check(list, 0);
        click(add, R.id.btnCargoPart);
        TransferPartUpContainerActivity part = start(TransferPartUpContainerActivity.class, shadowOf(add).getNextStartedActivity());
        // Splitting off 4 pieces fills in 100.00 for their weight and leaves 6 pieces.
        type(part, R.id.etPartPiece, "4");
        assertEquals("100.00", text(part, R.id.etPartWeight));
        assertEquals("6", text(part, R.id.etRemainPiece));
        part.btnCargoPartOnClick(null);
        settle();
        // The split screen finishes with result code 1, and the stub records one split.
        assertEquals(1, shadowOf(part).getResultCode());
        assertEquals(1, State.counted("receive", "splits"));
    }

    @Test
    public void uploadNeedsAWeighingAndAFlightBookedAlikeIsConfirmed() throws Exception {
        NewTransferReceiveActivity a = form("PMC31005CZ", "CZ3102", "SHA");
        TransferAddCargoActivity add = addCargo(a, "44444444"); // booked on CZ3101
        ListView list = cargoRows(add);
        check(list, 0);
        add.btnLoadAllCargoToContainer(null); // the 全部装入 button
        settle();
        back(a, add, 2);
        click(a, R.id.btnLoadManifest);
        // Uploading before any weighing is refused.
        assertEquals("取重后才能上舱单", lastToast());

        StubServer.setWeight(200);
        click(a, R.id.btnGetWeight);
        click(a, R.id.btnLoadManifest);
        // Because the form's flight differs from the waybill's booking, the upload first asks for
        // confirmation naming the waybill.
        assertEquals(true, alertMessage().contains("784-44444444"));
        assertEquals(0, State.counted("receive", "uploads")); // nothing uploaded before the answer
    }

    @Test
    public void theAddScreenClosesWithoutContainerDataAndLoadsWithoutAContainerCode() throws Exception {
        // Without container data the add screen shows a toast and finishes at once.
        TransferAddCargoActivity none = start(TransferAddCargoActivity.class, new Intent());
        assertEquals("原输入的容器信息不对，请重新查询", lastToast());
        assertEquals(true, none.isFinishing());

        NewTransferReceiveActivity a = form("PMC31005CZ", "CZ3101", "PEK");
        click(a, R.id.btnAddCargo);
        Intent open = shadowOf(a).getNextStartedActivity();
        // Removing both extras opens the add screen with no container code and no waybill.
        open.removeExtra("ContainerCode");
        open.removeExtra("AWB");
        TransferAddCargoActivity add = start(TransferAddCargoActivity.class, open);
        type(add, R.id.etAwbNo, "44444444");
        click(add, R.id.btnQuery);
        ListView list = cargoRows(add);
        check(list, 0);
        add.btnLoadAllCargoToContainer(null); // the 全部装入 button
        settle();
        assertTrue(lastToast().contains("XNRQ")); // the blank container is loaded as XNRQ, which the server answers
    }
}
