/*
 * Checks container and carriage code suggestions in NewCargoRecheckActivity's auto-complete
 * fields. MainActivity is started first and the test waits until the database file at
 * Global.DATA_PATH is non-empty, since the fields query it; typed sets text on a focused field and
 * reads the cursor adapter's rows only while the popup shows. The last part records a code through
 * ContainerAutoCompleteUtil and removes it again.
 */
package com.zaldara.pda.core;

import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.ListPopupWindow;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.activity.NewCargoRecheckActivity;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Container and carriage code suggestions from the bundled database the menu copies. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // windows are shown, so a field's drop-down can open
public class SuggestionsTest extends AppTestBase {

    /** Types into the field and reads the suggestions shown under it. */
    private static List<String> typed(AutoCompleteTextView field, String text) {
        // Focus, together with window focus given at setup, is what lets the field open its
        // drop-down.
        field.requestFocus();
        field.setText(text);
        List<String> l = new ArrayList<>();
        CursorAdapter rows = (CursorAdapter) field.getAdapter();
        // Rows are read only while the popup shows, so an adapter holding stale rows still gives
        // an empty list when nothing is shown.
        for (int i = 0; field.isPopupShowing() && i < rows.getCount(); i++) {
            // convertToString gives the text the field would insert for that row.
            l.add(rows.convertToString((Cursor) rows.getItem(i)).toString());
        }
        return l;
    }

    @Test
    public void typedLettersShowCodesFromTheCopiedDatabase() {
        start(MainActivity.class);
        // The copy runs in the background, so the test waits until the file has content.
        until(() -> new File(Global.DATA_PATH).length() > 0, 3000);
        NewCargoRecheckActivity a = Robolectric.buildActivity(NewCargoRecheckActivity.class).setup()
                .windowFocusChanged(true).get();
        AutoCompleteTextView container = a.findViewById(R.id.etConCode1);
        AutoCompleteTextView carriage = a.findViewById(R.id.etCarriageCode);

        // containers: every code but the carriages (X/B/W/H/D codes of type CAR)
        assertEquals(Arrays.asList("AKE12345CZ", "DQF12345CZ", "HMJ12345CZ"), typed(container, "12345"));
        // "x0" finds nothing among containers but X001 and X012 among carriages, and container
        // codes never show in the carriage field.
        assertEquals(Arrays.asList(), typed(container, "x0"));
        assertEquals(Arrays.asList("X001", "X012"), typed(carriage, "x0"));
        assertEquals(Arrays.asList(), typed(carriage, "AKE"));

        assertEquals("AKE12345CZ", typed(container, "AKE").get(0));
        ((ListPopupWindow) ReflectionHelpers.getField(container, "mPopup")).performItemClick(0); // the user taps it
        assertEquals("AKE12345CZ", container.getText().toString());

        // a code a screen used is recorded (upper case, once) and can be removed
        ContainerAutoCompleteUtil.updateContainerData(new String[]{"pmc99999cz", "pmc", "99999"}, true);
        ContainerAutoCompleteUtil.updateContainerData(new String[]{"PMC99999CZ", "PMC", "99999"}, true);
        // The typed digits match inside the code, not only at its start.
        assertEquals(Arrays.asList("PMC99999CZ"), typed(container, "9999"));
        ContainerAutoCompleteUtil.deleteContainerData("PMC99999CZ");
        // After deletion the code no longer matches.
        assertEquals(Arrays.asList(), typed(container, "99999"));
    }
}
