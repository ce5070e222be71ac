package com.zaldara.pda.core;

import android.app.Activity;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.DatePickerActivity;
import com.zaldara.pda.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The date picker as screens open it (openDataPicker) and read it back (parseDatePicker). */
public class DatePickerTest extends AppTestBase {

    @Test
    public void pickedDateIsWrittenBackToTheField() {
        SignInActivity screen = start(SignInActivity.class);
        EditText et = new EditText(screen);
        et.setText("2024-02-28");
        screen.openDataPicker(et);
        Intent open = nextStarted();
        assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        DatePickerActivity p = Robolectric.buildActivity(DatePickerActivity.class, open).setup().get();
        DatePicker dp = (DatePicker) p.findViewById(R.id.dpDatePicker);
        assertEquals(2024, dp.getYear());
        assertEquals(1, dp.getMonth());
        assertEquals(28, dp.getDayOfMonth());
        dp.updateDate(2024, 1, 29);
        p.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        screen.parseDatePicker(shadowOf(p).getResultIntent(), et);
        assertEquals("2024-02-29", et.getText().toString());
    }

    @Test
    public void cancelReturnsNothing() {
        DatePickerActivity p = Robolectric.buildActivity(DatePickerActivity.class, new Intent()).setup().get();
        p.findViewById(R.id.btnCancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
    }
}
