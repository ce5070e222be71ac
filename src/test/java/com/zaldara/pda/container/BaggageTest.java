/*
 * Exercises the baggage pick list: typed codes are added to a list, and scans then tick the
 * matching rows, beep and vibrate, while the scan line records the last six digits of each scan.
 * An added code must be 6 or 10 characters long, and a scan must be exactly 10 digits.
 */
package com.zaldara.pda.container;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.BaggageSelectActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Baggage pick list [PDA12]. */
public class BaggageTest extends ContainerTestBase {

    /**
     * The screen under test, set by the test so the helpers can reach it.
     */
    private BaggageSelectActivity a;

    private void add(String code) {
        type(a, R.id.etBaggageCode, code);
        click(a, R.id.btn_add);
    }

    /**
     * Binds row i into a fresh view; tick reads its tvSelect text, which is a check mark when the
     * row is ticked and empty otherwise.
     */
    private View row(int i) {
        ListView lv = a.findViewById(R.id.lvBaggeage);
        return lv.getAdapter().getView(i, null, lv);
    }

    private String tick(int i) {
        return ((TextView) row(i).findViewById(R.id.tvSelect)).getText().toString();
    }

    @Test
    public void scannedBagsAreTickedWithBeepAndVibration() {
        a = start(BaggageSelectActivity.class, new Intent()); // MainActivity.GetPermissionIntent("PDA12")
        add("123456");
        add("3784000777");
        add("12345");                                     // neither 6 nor 10 characters: ignored
        assertEquals(2, ((ListView) a.findViewById(R.id.lvBaggeage)).getAdapter().getCount());

        // A 10-digit scan is matched on its last six digits, so this one ticks the row typed as
        // 123456.
        scan("3784123456");                               // last six digits match the typed 123456
        assertEquals("√", tick(0));
        assertEquals("", tick(1));
        assertEquals("当前扫描：123456", text(a, R.id.now_scan_txt));
        Vibrator vib = (Vibrator) a.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vib).isVibrating());

        scan("3784000777");
        assertEquals("√", tick(1));
        // A scan that matches no row is still added to the scan line.
        scan("9999999999");
        assertEquals("当前扫描：123456,000777,999999", text(a, R.id.now_scan_txt));
        // Eleven digits, eight digits and a letter are each refused with their own toast.
        scan("99999999990");
        assertEquals("扫描的条码超过位数，请检查条码是否正确。", lastToast());
        scan("37841234");
        assertEquals("扫描的条码位数不足，请检查条码是否正确。", lastToast());
        scan("3784A23456");
        assertEquals("扫描的条码必须为数字。", lastToast());

        // Deleting asks first, and after confirming, the 10-digit bag moves up to row 0.
        row(0).findViewById(R.id.ivDelete).performClick();
        assertEquals("是否删除123456？", alertMessage());
        confirm();
        assertEquals("3784000777", ((TextView) row(0).findViewById(R.id.tvBaggageCode)).getText().toString());
        // Clearing empties both the list and the scan line.
        click(a, R.id.btnClear);
        assertEquals(0, ((ListView) a.findViewById(R.id.lvBaggeage)).getAdapter().getCount());
        assertFalse(text(a, R.id.now_scan_txt).contains("123456"));
    }
}
