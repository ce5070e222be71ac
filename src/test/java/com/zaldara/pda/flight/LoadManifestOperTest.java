/*
 * Exercises the load-manifest check screen: queried() opens it and looks up CZ3107, scan() feeds
 * container tags, and scanned() reads back from the list adapter which waybill lines are both
 * scanned and selected. Printing first saves the scan state, then runs the print screen once as a
 * hidden entity request whose result must be returned before the visible print screen is started;
 * the print test follows that order step by step. Other tests cover a tag whose package is not
 * rechecked, a selection that blocks the handover, and leaving with unsaved scans.
 */
package com.zaldara.pda.flight;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.manifest.LoadManifestOperActivity;
import com.zaldara.pda.activity.manifest.LoadManifestPrintActivity;
import com.zaldara.pda.activity.manifest.adapter.LoadManifestOperAdapter;
import com.zaldara.pda.model.manifest.LoadManifestItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Load-manifest check: query, mark containers found by their QR tags, save, print the handover [PDA09]. */
public class LoadManifestOperTest extends FlightTestBase {

    /** The screen as the main menu opens it, with CZ3107 queried. */
    LoadManifestOperActivity queried() {
        LoadManifestOperActivity a = start(LoadManifestOperActivity.class, new Intent()); // MainActivity.GetPermissionIntent("PDA09")
        type(a, R.id.et_flight_no, "CZ3107");
        click(a, R.id.btn_query);
        return a;
    }

    /**
     * Builds "container/waybill" strings in adapter order; one container can appear more than
     * once, as PMC11001CZ does with two waybills.
     */
    static List<String> scanned(LoadManifestOperActivity a) {
        List<String> out = new ArrayList<>();
        ListView lv = (ListView) a.findViewById(R.id.lvWithContain);
        for (LoadManifestItem i : ((LoadManifestOperAdapter) lv.getAdapter()).getItems()) {
            if (i.isScanned() && i.isSelect()) out.add(i.getUld_ID() + "/" + i.getAwbNo());
        }
        return out;
    }

    @Test
    public void checkContainersSaveAndPrintHandover() {
        LoadManifestOperActivity a = queried();
        // The count reads as total containers with the found ones in brackets: 3 known and 0 found
        // before any tag.
        assertEquals("3(0)", text(a, R.id.tv_contain_num));
        assertEquals("1260.0", text(a, R.id.tv_contain_total_weight));

        scan(label("PMC11001CZ", "WUH", "T1001"));
        scan(label("AKE11002CZ", "WUH", "T1002"));
        // Two tags mark three lines because PMC11001CZ holds two waybills, while the bracketed
        // count rises by container, to 3(2).
        assertEquals("[PMC11001CZ/11111111, PMC11001CZ/22222222, AKE11002CZ/00012345]", scanned(a).toString());
        assertEquals("3(2)", text(a, R.id.tv_contain_num));

        // print: the scan state is saved, then the print screen is asked for the entities (virtual print)
        click(a, R.id.btn_print);
        assertEquals(1, served("scanStateSaves"));
        LoadManifestPrintActivity virtual = child(a, LoadManifestPrintActivity.class);
        // The virtual print screen finishes at once; only after its result is returned is
        // virtualPrints counted and the real screen started.
        assertTrue(virtual.isFinishing());
        returnResult(a, virtual);
        assertEquals(1, served("virtualPrints"));

        // then the real print screen opens with the selected containers of each destination
        Intent print = nextStarted();
        assertEquals(LoadManifestPrintActivity.class.getName(), print.getComponent().getClassName());
        // The default of true means this passes only when the extra is present and set to false.
        assertFalse(print.getBooleanExtra("virtual_print", true));
        assertEquals("CZ3107", print.getStringExtra("flight_no"));
    }

    @Test
    public void aTagIsFoundOnlyWhenItsPackageIsRechecked() {
        LoadManifestOperActivity a = queried();
        scan(label("AKE11003CZ", "PEK", "T1003"));
        assertEquals("容器AKE11003CZ尚未复磅", lastToast());
        // An unknown tag changes nothing: no line is marked and the count stays 3(0).
        scan(label("AKE19999CZ", "PEK", "T9999")); // a tag the server does not know
        assertTrue(scanned(a).isEmpty());
        assertEquals("3(0)", text(a, R.id.tv_contain_num));
    }

    @Test
    public void handoverRefusedForASelectedContainerNotRechecked() {
        LoadManifestOperActivity a = queried();
        scan(label("PMC11001CZ", "WUH", "T1001"));
        ((CheckBox) a.findViewById(R.id.cbSelectAll)).performClick(); // selects AKE11003CZ too
        click(a, R.id.btn_print);
        assertTrue(alertMessage().startsWith("容器号AKE11003CZ未复磅"));
        assertEquals(null, nextStarted());
    }

    @Test
    public void leavingWithUnsavedScansAsksToSave() {
        LoadManifestOperActivity a = queried();
        scan(label("PMC11001CZ", "WUH", "T1001"));
        // Back with pending scans asks whether to save; the negative answer leaves without saving,
        // so scanStateSaves stays 0.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(a.getString(R.string.data_save_tips), alertMessage());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertEquals(0, served("scanStateSaves"));
    }
}
