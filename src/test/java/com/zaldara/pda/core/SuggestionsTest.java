package com.zaldara.pda.core;

import android.database.Cursor;
import android.widget.CursorAdapter;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.common.ContainerAutoCompleteUtil;
import com.zaldara.pda.view.CarriageAutoCompleteTextView;
import com.zaldara.pda.view.ContainerAutoCompleteTextView;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** S9: container and carriage code suggestions from the bundled database the menu copies. */
public class SuggestionsTest extends AppTestBase {

    private static List<String> codes(CursorAdapter adapter, String typed) {
        Cursor c = adapter.runQueryOnBackgroundThread(typed);
        List<String> l = new ArrayList<>();
        while (c.moveToNext()) {
            l.add(adapter.convertToString(c).toString());
        }
        c.close();
        return l;
    }

    @Test
    public void suggestionsComeFromTheCopiedDatabase() {
        MainActivity a = start(MainActivity.class);
        until(() -> new File(Global.DATA_PATH).length() > 0, 3000);
        settle();
        CursorAdapter containers = (CursorAdapter) new ContainerAutoCompleteTextView(a).getAdapter();
        CursorAdapter carriages = (CursorAdapter) new CarriageAutoCompleteTextView(a).getAdapter();

        // containers: every code but the carriages (X/B/W/H/D codes of type CAR)
        assertEquals(Arrays.asList("AKE12345CZ", "DQF12345CZ", "HMJ12345CZ"), codes(containers, "12345"));
        assertEquals(Arrays.asList(), codes(containers, "x0"));
        assertEquals(Arrays.asList("X001", "X012"), codes(carriages, "x0"));
        assertEquals(Arrays.asList(), codes(carriages, "AKE"));
        assertEquals(5, codes(containers, "CZ").size());

        // a code a screen used is recorded (upper case, once) and can be removed
        ContainerAutoCompleteUtil.updateContainerData(new String[]{"pmc99999cz", "pmc", "99999"}, true);
        ContainerAutoCompleteUtil.updateContainerData(new String[]{"PMC99999CZ", "PMC", "99999"}, true);
        ContainerAutoCompleteUtil.updateContainerData(new String[]{"PMC88888CZ", "PMC", "88888"}, false);
        assertEquals(Arrays.asList("PMC99999CZ"), codes(containers, "9999"));
        assertEquals(Arrays.asList(), codes(containers, "88888"));
        ContainerAutoCompleteUtil.deleteContainerData("PMC99999CZ");
        assertEquals(Arrays.asList(), codes(containers, "9999"));
    }
}
