/*
 * Runs the change-flight screen: query a container, type the new flight and leave the field so it
 * is looked up, save, then print on a chosen printer. The first test checks the move from CZ3102
 * to CZ3101 both on screen and in the container row, then waits for a new printed image. The
 * second checks the refusals for an unknown container, an empty container, and printing before a
 * move is saved.
 */
package com.zaldara.pda.labels;

import android.widget.EditText;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.changeflight.ChangeFlightActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** Move a container onto another flight [PDA21], then print its new label. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeFlightTest extends LabelsTestBase {

    /** The user leaves the new-flight field, which looks the flight up. */
    void leaveFlightField(ChangeFlightActivity a, String flightNo) {
        EditText et = (EditText) a.findViewById(R.id.etFlightNo);
        et.setText(flightNo);
        // Fires the focus listener with hasFocus false, since the flight lookup runs on leaving
        // the field rather than on typing.
        et.getOnFocusChangeListener().onFocusChange(et, false);
        settle();
    }

    @Test
    public void movesTheContainerAndPrintsItsLabel() {
        ChangeFlightActivity a = start(ChangeFlightActivity.class);
        type(a, R.id.etContainerCode, "AKE10006CZ");
        click(a, R.id.btnQuery);
        awaitText(a, R.id.flightNoTv, "CZ3102");
        assertEquals("SHA", text(a, R.id.destTv));
        assertEquals("8", text(a, R.id.cargoPiece));

        leaveFlightField(a, "CZ3101");
        click(a, R.id.saveBtn);
        awaitDialog(a.getString(R.string.change_flight_save_success));
        assertEquals("CZ3101", text(a, R.id.flightNoTv));
        assertEquals("PEK", text(a, R.id.destTv));
        // After the save the flight field holds only CZ, while the labels above it show the new
        // flight.
        assertEquals("CZ", text(a, R.id.etFlightNo));
        assertEquals("CZ3101", row("AKE10006CZ").get("flightNO"));
        assertEquals("PEK", row("AKE10006CZ").get("flightDest"));

        int before = printed();
        click(a, R.id.printBtn);
        choosePrinter("1号打印机");
        until(() -> printed() > before, WAIT);
    }

    @Test
    public void refusesUnknownAndEmptyContainersAndPrintingBeforeTheMove() {
        ChangeFlightActivity a = start(ChangeFlightActivity.class);
        type(a, R.id.etContainerCode, "AKE99999CZ");
        click(a, R.id.btnQuery);
        awaitToast("容器号AKE99999CZ不存在，请重新输入！");
        assertEquals("", text(a, R.id.etContainerCode));

        type(a, R.id.etContainerCode, "AKE10003CZ");
        click(a, R.id.btnQuery);
        awaitToast("容器AKE10003CZ为空，不允许更换航班。");
        leaveFlightField(a, "CZ3101");
        click(a, R.id.saveBtn);                                 // the refused container is not kept
        awaitToast(a.getString(R.string.please_query_container_first));

        type(a, R.id.etContainerCode, "AKE10006CZ");
        click(a, R.id.btnQuery);
        awaitText(a, R.id.flightNoTv, "CZ3102");
        leaveFlightField(a, "CZ3101");
        click(a, R.id.printBtn);
        choosePrinter("1号打印机");
        // Printing after only typing the new flight, without saving, is refused, and the row keeps
        // its old flight CZ3102.
        awaitToast(a.getString(R.string.pelawe_query_container_and_flightInfo));
        assertEquals("CZ3102", row("AKE10006CZ").get("flightNO"));
    }
}
