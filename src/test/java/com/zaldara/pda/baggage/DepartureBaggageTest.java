/*
 * Checks the departure baggage handover screen: a query for CZ3102 fills a list that mixes
 * destination title rows with container rows, and a container is handed over by ticking its box
 * and confirming, or by scanning its label. The adapter's items carry the selection state, so a
 * tick made on a view bound by getView reaches the model that btnConfirm reads. The stub's baggage
 * state counts handovers in depHandovers, which stays unset while none has succeeded.
 */
package com.zaldara.pda.baggage;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.depart.DepBaggageActivity;
import com.zaldara.pda.activity.feedback.CoccFeedBackActivity;
import com.zaldara.pda.activity.depart.model.DepContainerAndBaggageInfo;
import com.zaldara.pda.withdraw.WithdrawTestBase;

import org.junit.Test;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Departure baggage handover [CoccDepBaggage]: query, hand over by tick or scan. */
public class DepartureBaggageTest extends WithdrawTestBase {

    private DepBaggageActivity queried() {
        DepBaggageActivity a = open(DepBaggageActivity.class, new Intent()); // MainActivity.GetPermissionIntent("CoccDepBaggage")
        type(a, R.id.etFlightNo, "CZ3102");
        click(a, R.id.btnQuery);
        return a;
    }

    /**
     * Reads the model behind row i; callers use it only on container rows.
     */
    private static DepContainerAndBaggageInfo row(ListView l, int i) {
        return (DepContainerAndBaggageInfo) l.getAdapter().getItem(i);
    }

    /** The check box of row i as the list binds it. */
    private static CheckBox tick(ListView l, int i) {
        // With no view to reuse, the adapter must build the row anew, so the box reflects row i
        // alone.
        return l.getAdapter().getView(i, null, l).findViewById(R.id.serial);
    }

    @Test
    public void handsOverATickedContainerAndRefusesAHandedOne() {
        DepBaggageActivity a = queried();
        assertEquals("2650KG", text(a, R.id.totalWeight));
        ListView l = a.findViewById(R.id.lvWithContain);
        // For this flight that makes 8 rows in all.
        assertEquals(8, l.getAdapter().getCount()); // per destination a title row and its containers, then 加行李
        assertEquals("AKE11112CZ", row(l, 2).getContainerCode());

        // Ticking the bound box marks the row's model, which the confirm button then finds.
        tick(l, 2).setChecked(true);
        click(a, R.id.btnConfirm);
        assertEquals("确认交接AKE11112CZ", alertMessage());
        confirm();
        assertEquals("成功交接AKE11112CZ", lastToast());
        assertEquals(1, State.map("baggage").get("depHandovers"));

        // The scanned label carries the container code among the route parts, and AKE11111CZ is
        // already marked as handed over in the stub's data, so the scan is refused with a toast.
        scan("CAN-CZ3102-PEK-AKE11111CZ-01");
        assertEquals("AKE11111CZ已交接过，无需再次交接确认", lastToast());
        scan("8800001"); // the added-baggage virtual container
        assertEquals("确认交接8800001", alertMessage());
        // Declining the confirmation leaves the handover count at 1.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, State.map("baggage").get("depHandovers"));

        click(a, R.id.btnAttention); // report an exception for this flight
        // The feedback screen is started with the queried flight number as an extra.
        assertEquals("CZ3102", started(CoccFeedBackActivity.class).getStringExtra("flightNo"));
    }

    @Test
    public void aRecycledRowShowsItsOwnTickAndOnlyOneMayBeHandedOver() {
        DepBaggageActivity a = queried();
        ListView l = a.findViewById(R.id.lvWithContain);
        // Builds row 2 fresh and ticks it, then binds row 3 into that same view as a recycling
        // list would; the tick must not carry over, and only row 2's model has isSelected set to 1
        // while row 3's stays null.
        View row2 = l.getAdapter().getView(2, null, l);
        ((CheckBox) row2.findViewById(R.id.serial)).setChecked(true);
        View row3 = l.getAdapter().getView(3, row2, l); // the list reuses row 2's view for row 3
        assertFalse(((CheckBox) row3.findViewById(R.id.serial)).isChecked());
        assertEquals("1", row(l, 2).getIsSelected());
        assertNull(row(l, 3).getIsSelected());

        // With rows 2 and 3 both ticked, confirming is refused and no handover reaches the stub.
        tick(l, 3).setChecked(true);
        click(a, R.id.btnConfirm);
        assertEquals("一次只能勾选一个容器进行交接！", lastToast());
        assertNull(State.map("baggage").get("depHandovers"));
    }

    @Test
    public void aFlightWithoutBaggageShowsNothing() throws Exception {
        // Logged in as HAK01, the same query returns no baggage, so the list stays empty and
        // confirming asks for a query first.
        login("HAK01"); // HAK's departure flight has no baggage
        DepBaggageActivity a = queried();
        assertEquals("该航班暂无数据", lastToast());
        click(a, R.id.btnConfirm);
        assertEquals("请先查找 航班信息！", lastToast());
    }
}
