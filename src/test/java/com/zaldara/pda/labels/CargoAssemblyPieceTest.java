/*
 * Tests assembling a waybill's pieces into a container, choosing a location when a waybill lies in
 * several, and reviewing or deleting packs. Because the server cannot read which container and
 * waybill the device asks for, each test names them first in the shared State with serverMeans,
 * then checks that server's rows and packs after each step. loaded() types a container and fires
 * the focus-lost listener, and awaitLookup waits until the server has recorded the lookup, so the
 * screen is filled before the waybill is typed. Screens started for a result are captured,
 * launched by hand from their intent, and their results handed back with receiveResult.
 */
package com.zaldara.pda.labels;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.assembly.CargoAssemblyPieceActivity;
import com.zaldara.pda.assembly.CargoAssemblyPieceAwbActivity;
import com.zaldara.pda.assembly.CargoAssemblyPieceReviewActivity;
import com.zaldara.pda.assembly.model.HakCargoContainerPieceInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Assemble a waybill's pieces into a container [PDA25], and review the packs. */
public class CargoAssemblyPieceTest extends LabelsTestBase {

    /** The server can't read which container and waybill the device asks for: name them. */
    static void serverMeans(String container, String awbNo) {
        // Both keys sit in the labels map; a test that switches container calls this again before
        // the next request, as the another-container test does.
        State.map("labels").put("hakContainer", container);
        State.map("labels").put("hakAwb", awbNo);
    }

    CargoAssemblyPieceActivity loaded(String container) {
        CargoAssemblyPieceActivity a = start(CargoAssemblyPieceActivity.class);
        EditText et = (EditText) a.findViewById(R.id.etContainerCode);
        et.setText(container);
        et.getOnFocusChangeListener().onFocusChange(et, false);
        awaitLookup(container);
        return a;
    }

    /** Waits until the server has answered the first query of the container, then for the answer to be shown. */
    void awaitLookup(String container) {
        // Polls up to WAIT for the code among the recorded lookups, then settle lets the screen
        // show the answer; the list only grows, so the first lookup ends the wait.
        until(() -> lookups().contains(container), WAIT);
        settle();
    }

    @SuppressWarnings("unchecked")
    static List<String> lookups() {
        Object l = State.map("container").get("lookups.ADMIN");
        // Before any lookup the key is absent and an empty list is returned, so the wait keeps
        // polling rather than failing on null.
        return l == null ? java.util.Collections.<String>emptyList() : (List<String>) l;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> packs(String container) {
        // The container's row in the server state holds its packs as a list of maps; one save of a
        // whole waybill adds one.
        return (List<Map<String, Object>>) row(container).get("packs");
    }

    @Test
    public void assemblesAWaybillAndReviewsThePack() {
        serverMeans("AKE30002CZ", "77777770");
        CargoAssemblyPieceActivity a = loaded("AKE30002CZ");
        type(a, R.id.etAwbNo, "77777770");
        // Typing the waybill number alone loads its pieces; 10 in the piece field shows the lookup
        // is done.
        awaitText(a, R.id.etAwbPiece, "10");
        assertEquals("10", text(a, R.id.tvAwbTotalPiece));
        click(a, R.id.btn_save);
        awaitText(a, R.id.tvShowTotalPiece, "10");
        assertEquals(1, packs("AKE30002CZ").size());

        click(a, R.id.btnReview);
        // The review screen is started for a result, so it is taken from the queue with its
        // request code and then started directly from the same intent.
        ShadowActivity.IntentForResult review = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CargoAssemblyPieceReviewActivity.CARGO_ASSEMBLY_CONTAINER_REQ_KEY, review.requestCode);
        CargoAssemblyPieceReviewActivity r = start(CargoAssemblyPieceReviewActivity.class, review.intent);
        ListView rows = (ListView) r.findViewById(R.id.lvContainers);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getChildAt(0);
        assertEquals("784-77777770", ((TextView) row.findViewById(R.id.tvAwbNo)).getText().toString());
        assertEquals("整票", ((TextView) row.findViewById(R.id.tvType)).getText().toString());

        // A long press asks to delete; confirming removes the pack on the server and empties the
        // list.
        row.performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        assertEquals(0, ((ListView) r.findViewById(R.id.lvContainers)).getAdapter().getCount());
        assertTrue(packs("AKE30002CZ").isEmpty());
        r.finish();
        // Finishing the review sets its reply code as the result code.
        assertEquals(CargoAssemblyPieceReviewActivity.CARGO_ASSEMBLY_CONTAINER_REP_KEY, shadowOf(r).getResultCode());
    }

    @Test
    public void aWaybillInSeveralLocationsIsChosenOnceAndOnlyFromShelves() {
        serverMeans("AKE30002CZ", "13579241");
        CargoAssemblyPieceActivity a = loaded("AKE30002CZ");
        type(a, R.id.etAwbNo, "13579241");
        settle();
        // A waybill found in several locations makes the screen start the chooser on its own once
        // the number is typed.
        ShadowActivity.IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CargoAssemblyPieceAwbActivity.CARGO_ASSEMBLY_AWB_REQ_KEY, choose.requestCode);
        // Saving before a location is chosen starts the chooser again; a second later the queue is
        // empty, so it was asked only once more.
        click(a, R.id.btn_save);                  // no location chosen yet: asks again, once
        assertEquals(CargoAssemblyPieceAwbActivity.CARGO_ASSEMBLY_AWB_REQ_KEY, shadowOf(a).getNextStartedActivityForResult().requestCode);
        settle(1000);
        assertNull(shadowOf(a).getNextStartedActivityForResult());

        CargoAssemblyPieceAwbActivity c = start(CargoAssemblyPieceAwbActivity.class, choose.intent);
        // The first row of the outer list carries a nested list of that row's locations.
        ListView leg = (ListView) ((ListView) c.findViewById(R.id.lvContainers)).getAdapter()
                .getView(0, null, null).findViewById(R.id.lsItem);
        ListAdapter places = leg.getAdapter();
        View shelf = places.getView(0, null, leg);
        // The shelf's tick box is visible; drawing the other location into the same recycled row
        // below clears and hides it, so a tick can't carry over to a location that isn't a shelf.
        assertEquals(View.VISIBLE, shelf.findViewById(R.id.rbtInsert).getVisibility());
        ((CheckBox) shelf.findViewById(R.id.rbtInsert)).setChecked(true);
        View reused = places.getView(1, shelf, leg);    // the other location, drawn in the same row
        assertFalse(((CheckBox) reused.findViewById(R.id.rbtInsert)).isChecked());
        assertEquals(View.INVISIBLE, reused.findViewById(R.id.rbtInsert).getVisibility());
        places.getView(0, reused, leg);
        click(c, R.id.btnConfirm);
        assertEquals(CargoAssemblyPieceAwbActivity.CARGO_ASSEMBLY_AWB_REP_KEY, shadowOf(c).getResultCode());
        Intent picked = shadowOf(c).getResultIntent();
        // The result carries the chosen location as a serializable HakCargoContainerPieceInfo
        // whose code is the shelf SHL-B01.
        assertEquals("SHL-B01", ((HakCargoContainerPieceInfo) picked.getSerializableExtra("finalReturnHakCargoInfo")).getContainerCode());

        // Returning the chooser's result fills the piece field from that location: 5 of the
        // waybill's 8 pieces.
        shadowOf(a).receiveResult(choose.intent, CargoAssemblyPieceAwbActivity.CARGO_ASSEMBLY_AWB_REP_KEY, picked);
        assertEquals("5", text(a, R.id.etAwbPiece));
        assertEquals("8", text(a, R.id.tvAwbTotalPiece));
    }

    @Test
    public void savingForAnotherContainerLoadsItAndSavesThere() {
        serverMeans("AKE30002CZ", "77777770");
        CargoAssemblyPieceActivity a = loaded("AKE30002CZ");
        type(a, R.id.etAwbNo, "77777770");
        awaitText(a, R.id.etAwbPiece, "10");

        serverMeans("AKE30001CZ", "77777770");
        // Only the container field is retyped, with no focus-lost check; the save itself loads
        // AKE30001CZ and stores the pack there, leaving AKE30002CZ empty and showing HAK as
        // destination.
        type(a, R.id.etContainerCode, "AKE30001CZ");
        click(a, R.id.btn_save);
        awaitText(a, R.id.tvShowTotalPiece, "10");
        assertEquals(1, packs("AKE30001CZ").size());
        assertTrue(packs("AKE30002CZ").isEmpty());
        assertEquals("HAK", text(a, R.id.tvFlightDest));
    }

    @Test
    public void anAssembledContainerIsReleasedFirst() {
        serverMeans("AKE30002CZ", "77777770");
        // Flagging the row as already assembled makes the focus-lost check ask to release the
        // container first.
        row("AKE30002CZ").put("hasCargoContainer", 1);
        CargoAssemblyPieceActivity a = start(CargoAssemblyPieceActivity.class);
        EditText et = (EditText) a.findViewById(R.id.etContainerCode);
        et.setText("AKE30002CZ");
        et.getOnFocusChangeListener().onFocusChange(et, false);
        awaitDialog("已组装件数、重量，需释放容器后，才可以组装件数\n释放容器？");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("释放成功");
        // Confirming the release sets the server flag back to 0 and the shown total to 0; the
        // boxed 0 is compared because the row holds objects.
        until(() -> Integer.valueOf(0).equals(row("AKE30002CZ").get("hasCargoContainer")), WAIT);
        awaitText(a, R.id.tvShowTotalPiece, "0");
    }

}
