/*
 * Tests telegram lookup reached from the unload screen and the telegram text screen, then the
 * query screen's own limits on date and on unknown flights.
 */
package com.zaldara.pda.flight;

import android.content.Intent;
import android.widget.ListView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.flightdown.FlightUnloadActivity;
import com.zaldara.pda.activity.flightdown.QueryTelegramActivity;
import com.zaldara.pda.activity.flightdown.ShowTelegramActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Telegram lookup from the unload screen, and a telegram's text. */
public class TelegramTest extends FlightTestBase {

    @Test
    public void aFlightsTelegramsAndOneOfThem() {
        FlightUnloadActivity unload = start(FlightUnloadActivity.class, new Intent());
        // The number is typed in lower case and still finds CZ3102's two telegrams.
        type(unload, R.id.etFlightNO, "cz3102");
        tap(unload, "报文查询");
        QueryTelegramActivity query = child(unload, QueryTelegramActivity.class);
        ListView lv = (ListView) query.findViewById(R.id.lvWithContain);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("LDM", text(query, R.id.telType));

        // Clicking the first row's detail view opens the text screen for that telegram.
        lv.getChildAt(0).findViewById(R.id.detail).performClick();
        ShowTelegramActivity show = child(query, ShowTelegramActivity.class);
        assertTrue(text(show, R.id.text).startsWith("LDM\nCZ3102/15.B6058"));
    }

    @Test
    public void onlyTheLast30DaysAreAsked() {
        QueryTelegramActivity query = start(QueryTelegramActivity.class, new Intent());
        type(query, R.id.etFlightNo, "CZ3102");
        // 40 days back is 40 × 86400000 ms = 3,456,000,000, past the 30-day limit; the long suffix
        // keeps that product from overflowing int.
        type(query, R.id.etFlightDate, new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 40 * 86400000L)));
        tap(query, "查询");
        assertEquals("只能查询小于30天的报文", lastToast());
        type(query, R.id.etFlightNo, "CZ3999");
        type(query, R.id.etFlightDate, today());
        tap(query, "查询");
        // An unknown flight on today's date gets the no-data toast.
        assertEquals("没有相应的数据", lastToast());
    }
}
