/*
 * Drives the flight-unload screen through the inherited helpers: open() starts it and types a
 * flight number, then each test taps buttons by their label, answers dialogs with confirm or
 * press, and checks the toast, the served request counts and any child screen started. The first
 * test follows the screen's own order: door opened, door closed after a second confirmation, then
 * arrival baggage reported, which opens the delay-reason screen when the flight is late. The
 * delay-reason screen is also started on its own to check the rules for the other-reason text.
 */
package com.zaldara.pda.flight;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.flightdown.DelaySelectReasonActivity;
import com.zaldara.pda.activity.flightdown.FlightUnloadActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Flight unload: open and close the hold door, arrival baggage unloaded with a delay reason when late [PDA10]. */
public class FlightUnloadTest extends FlightTestBase {

    /**
     * Every test starts here so the flight number is filled before any button is tapped; the
     * starting intent carries no extras.
     */
    FlightUnloadActivity open(String flightNo) {
        FlightUnloadActivity a = start(FlightUnloadActivity.class, new Intent()); // MainActivity.GetPermissionIntent("PDA10")
        type(a, R.id.etFlightNO, flightNo);
        return a;
    }

    @Test
    public void doorsAndLateBaggageWithADelayReason() {
        FlightUnloadActivity a = open("CZ3102");
        tap(a, "打开舱门");
        confirm();
        assertEquals("航班CZ3102/" + today() + "已打开舱门", lastToast());
        assertEquals(1, served("door004"));

        tap(a, "关闭舱门");
        confirm();
        // The second confirm answers the question about containers not yet handed over; the
        // negative answer in a later test leaves door001 at 0.
        confirm(); // close although CAN's departure baggage is not all handed over
        assertEquals("航班CZ3102/" + today() + "已关闭舱门", lastToast());
        assertEquals(1, served("door001"));
        // Closing the door also sends loadFinish once, which is why the later baggage report
        // brings this count to 2 rather than 1.
        assertEquals(1, served("loadFinish"));

        tap(a, "进港行李卸机完毕");
        confirm(); // 30 minutes after the latest arrival of a domestic flight
        DelaySelectReasonActivity delay = child(a, DelaySelectReasonActivity.class);
        // The delay screen gets the departure station through this extra; for CZ3102 it is PEK.
        assertEquals("PEK", delay.getIntent().getStringExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DEP));
        tap(delay, "完成"); // the first reason comes ticked
        assertEquals(2, served("loadFinish"));
        assertTrue(delay.isFinishing());
        // returnResult hands the finished delay screen's result back, after which the flight field
        // holds only the carrier prefix "CZ".
        returnResult(a, delay);
        assertEquals("CZ", text(a, R.id.etFlightNO));
    }

    @Test
    public void onTimeBaggageIsReportedAtOnceAndASegmentIsChosen() {
        FlightUnloadActivity a = open("CZ3104"); // 10 minutes after arrival
        tap(a, "进港行李卸机完毕");
        confirm();
        assertEquals(a.getString(R.string.bagage_opered), lastToast());
        // The same screen is reused by retyping the number; 18 minutes is inside the 20-minute
        // limit for international flights, so no delay screen follows.
        type(a, R.id.etFlightNO, "CZ3088"); // international, 18 minutes: still within 20
        tap(a, "进港行李卸机完毕");
        confirm();
        assertEquals(2, served("loadFinish"));
        // A null next intent shows that neither on-time report started the delay screen.
        assertNull(nextStarted());

        type(a, R.id.etFlightNO, "CZ3540"); // from WUH and from SHA, both 40 minutes late
        tap(a, "进港行李卸机完毕");
        confirm();
        // With two late segments a list dialog asks which one to report; position 1 is the SHA
        // segment, which the delay screen then receives.
        ListView legs = alert().getListView();
        assertEquals(2, legs.getCount());
        legs.performItemClick(legs.getChildAt(1), 1, 1);
        confirm();
        DelaySelectReasonActivity delay = child(a, DelaySelectReasonActivity.class);
        assertEquals("SHA", delay.getIntent().getStringExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_DEP));
    }

    @Test
    public void closingWithBaggageNotHandedOverAsksAgain() throws Exception {
        FlightUnloadActivity a = open("CZ3102");
        tap(a, "关闭舱门");
        confirm();
        assertEquals("航班有未交接的行李容器，确定关闭舱门？", alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, served("door001"));
        tap(a, "打开舱门");
        // The carrier prefix alone counts as no flight entered, so closing shows the input prompt
        // instead of asking to confirm.
        type(a, R.id.etFlightNO, "CZ");
        tap(a, "关闭舱门");
        assertEquals(a.getString(R.string.input_flight_Info), lastToast());

        // After login to another station a new screen is opened, since the first one keeps the
        // earlier state.
        login("HAK01"); // at HAK no baggage waits: the door closes without asking
        FlightUnloadActivity b = open("CZ6701");
        tap(b, "关闭舱门");
        confirm();
        assertEquals("航班CZ6701/" + today() + "已关闭舱门", lastToast());
    }

    @Test
    public void anOtherReasonNeedsItsTextOfAtMost20Characters() {
        Intent i = new Intent().putExtra(DelaySelectReasonActivity.DELAY_SELECT_FLIGHT_NO, "CZ3102");
        DelaySelectReasonActivity delay = start(DelaySelectReasonActivity.class, i);
        ListView lv = (ListView) delay.findViewById(R.id.lvReasons);
        // Position 7 is the other-reason row; building it with getView lets its check box be
        // clicked without scrolling the list.
        View other = lv.getAdapter().getView(7, null, lv);
        ((CheckBox) other.findViewById(R.id.check)).performClick(); // 其他原因
        tap(delay, "完成");
        assertEquals("你选择了其他，但是没有输入其他原因", lastToast());
        // The text is 21 characters, one over the limit of 20, so the second tap is refused as
        // well.
        type(delay, R.id.etOthers, "一二三四五六七八九十一二三四五六七八九十一");
        tap(delay, "完成");
        assertEquals("其他原因具体文字内容，最大长度20个字", lastToast());
        // Neither refusal sends loadFinish or closes the screen.
        assertEquals(0, served("loadFinish"));
        assertTrue(!delay.isFinishing());
    }
}
