/*
 * Covers the load balance sheet screens: a flight query lists sheet versions, a row opens a chart
 * page in a WebView, and the chart screen confirms the sheet and can open the text view. Sheets
 * fetched online are kept in the LitePal BalanceInfo table, and that copy is what the offline test
 * restores once the network info is taken away. Each following screen is opened by hand from the
 * intent the previous one started.
 */
package com.zaldara.pda.baggage;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.LoadBalanceSheet.LoadBalanceSheetActivity;
import com.zaldara.pda.activity.LoadBalanceSheet.LoadBalanceSheetChartActivity;
import com.zaldara.pda.activity.LoadBalanceSheet.LoadBalanceSheetTextActivity;
import com.zaldara.pda.database.BalanceInfo;
import com.zaldara.pda.withdraw.WithdrawTestBase;

import org.junit.Test;
import org.litepal.crud.DataSupport;

import java.time.Duration;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Load balance sheets [LoadBalanceSheet]: query (or restore offline), chart and text, confirm. */
public class LoadBalanceSheetTest extends WithdrawTestBase {

    /**
     * Opens the list screen and queries CZ3106, for which the stub returns two sheets.
     */
    private LoadBalanceSheetActivity queried() {
        LoadBalanceSheetActivity a = open(LoadBalanceSheetActivity.class, new Intent()); // MainActivity.GetPermissionIntent("LoadBalanceSheet")
        type(a, R.id.etFlightNo, "CZ3106");
        click(a, R.id.btnQuery);
        return a;
    }

    /**
     * Binds row i into a fresh view so its fields and icons can be read.
     */
    private static View row(ListView l, int i) {
        return l.getAdapter().getView(i, null, l);
    }

    @Test
    public void listsConfirmsAndShowsASheet() {
        LoadBalanceSheetActivity a = queried();
        ListView l = a.findViewById(R.id.balanceList);
        assertEquals(2, l.getAdapter().getCount());
        assertEquals("LIR-0001", ((TextView) row(l, 0).findViewById(R.id.version)).getText().toString());
        assertEquals("09:15", ((TextView) row(l, 0).findViewById(R.id.creatTime)).getText().toString());
        // Only the first sheet shows the tag image.
        assertEquals(View.VISIBLE, row(l, 0).findViewById(R.id.imageTag).getVisibility());
        assertEquals(View.INVISIBLE, row(l, 1).findViewById(R.id.imageTag).getVisibility());

        clickRow(l, 1);
        Intent chartIntent = started(LoadBalanceSheetChartActivity.class);
        LoadBalanceSheetChartActivity chart = open(LoadBalanceSheetChartActivity.class, chartIntent);
        WebView web = chart.findViewById(R.id.webView);
        // The chart screen first loads the local chart template page.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/cocctemplate/balance_chart.html"));
        // The sheet data is pushed into the page after a delay, so the main looper is run one
        // second forward before the last loaded URL changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sheet goes to the page a second later
        // The data arrives as a javascript: call to AndroidCallJs with a JSON object holding the
        // second sheet's edno.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:AndroidCallJs({"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"edno\":\"LIR-0002\""));
        // Confirming asks again before it sends, and the stub records the user who confirmed.
        click(chart, R.id.btnConfirm);
        confirm();
        assertEquals("确认成功", lastToast());
        assertEquals("LB001/001", State.map("baggage").get("confirmedBy"));
        // After confirming, one BalanceInfo record is kept, and its stored JSON has isConfirm set
        // to Y.
        List<BalanceInfo> kept = DataSupport.findAll(BalanceInfo.class);
        assertEquals(1, kept.size());
        // The pattern accepts the two keys in either order, since the test does not pin the JSON's
        // field order.
        assertTrue(kept.get(0).getDetailJson().matches(".*\"edno\":\"LIR-0002\".*\"isConfirm\":\"Y\".*|.*\"isConfirm\":\"Y\".*\"edno\":\"LIR-0002\".*"));

        click(chart, R.id.text);
        LoadBalanceSheetTextActivity text = open(LoadBalanceSheetTextActivity.class, started(LoadBalanceSheetTextActivity.class));
        assertTrue(shadowOf((WebView) text.findViewById(R.id.textWebView)).getLastLoadedUrl().endsWith("/cocctemplate/balance_text.html"));
    }

    @Test
    public void offlineTheSavedSheetsAreOfferedAgain() {
        // The first, online query saves the sheets locally for the offline step.
        queried();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        // Clearing the active network info makes the screen treat the next query as offline; the
        // original info is kept so it can be put back at the end.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadBalanceSheetActivity b = queried();
        // Offline, the screen offers the copy stored on the PDA for CZ3106 in a dialog, and
        // accepting it lists both sheets again.
        assertTrue(alertMessage().startsWith("当前网络异常，提取暂存在PDA的CZ3106/"));
        confirm();
        assertEquals(2, ((ListView) b.findViewById(R.id.balanceList)).getAdapter().getCount());

        type(b, R.id.etFlightNo, "CZ3108");
        // A flight with nothing stored gives only the offline no-data toast.
        click(b, R.id.btnQuery);
        assertEquals("当前为离线状态，未查询到数据", lastToast());
        shadowOf(cm).setActiveNetworkInfo(up);
    }
}
