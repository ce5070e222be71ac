/*
 * Checks the print screen for one destination as the load-manifest check opens it. open() repeats
 * the whole check flow (query, two tags, print) and returns the visible print screen only after
 * the hidden entity pass has been returned, so each test starts on WUH with the two found
 * containers. codes() lists the container codes shown and fill() writes into fields of the current
 * dialog; adding waybills or containers, deleting by long press and the server printer dialog are
 * then checked against the count and weight fields.
 */
package com.zaldara.pda.flight;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.manifest.LoadManifestOperActivity;
import com.zaldara.pda.activity.manifest.LoadManifestPrintActivity;
import com.zaldara.pda.model.manifest.LoadManifestDisplayModel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Review and print one destination: add or delete waybills and containers, print through the server. */
public class LoadManifestPrintTest extends FlightTestBase {

    /** The print screen as the load-manifest check opens it after PMC11001CZ and AKE11002CZ were found. */
    LoadManifestPrintActivity open() {
        LoadManifestOperActivity oper = start(LoadManifestOperActivity.class, new Intent());
        type(oper, R.id.et_flight_no, "CZ3107");
        click(oper, R.id.btn_query);
        scan(label("PMC11001CZ", "WUH", "T1001"));
        scan(label("AKE11002CZ", "WUH", "T1002"));
        click(oper, R.id.btn_print);
        // The first child is the virtual pass; returning its result makes the check screen start a
        // second print screen, which the next call picks up.
        returnResult(oper, child(oper, LoadManifestPrintActivity.class));
        return child(oper, LoadManifestPrintActivity.class);
    }

    static String codes(LoadManifestPrintActivity a) {
        ListView lv = (ListView) a.findViewById(R.id.lvWithContain);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            String uld = ((LoadManifestDisplayModel) lv.getAdapter().getItem(i)).getUldNo();
            // Rows without a container code are skipped, so the string holds only codes joined by
            // single spaces.
            if (uld != null) sb.append(uld).append(' ');
        }
        return sb.toString().trim();
    }

    void fill(AlertDialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    @Test
    public void addDeleteAndPrintADestination() {
        LoadManifestPrintActivity a = open();
        assertEquals("WUH", ((Spinner) a.findViewById(R.id.spFlightDest)).getSelectedItem());
        assertEquals("2", text(a, R.id.tv_contain_num));
        assertEquals("1000.0", text(a, R.id.tv_contain_total_weight));

        click(a, R.id.btnAddAwb);
        fill(alert(), R.id.etAwbPrefix, "784");
        fill(alert(), R.id.etAwbNo, "55555555");
        fill(alert(), R.id.etPiece, "2");
        fill(alert(), R.id.etWeight, "50");
        fill(alert(), R.id.etCgoName, "鲜花");
        confirm();
        // A waybill added without a container is listed under ZCCR, and its 50 is added to the
        // 1000.0 of the two found containers.
        assertTrue(codes(a).contains("ZCCR"));
        assertEquals("1050.0", text(a, R.id.tv_contain_total_weight));

        click(a, R.id.btnAddContainer);
        fill(alert(), R.id.etContainerCode, "PMC55555CZ");
        fill(alert(), R.id.etPiece, "3");
        fill(alert(), R.id.etWeight, "120");
        confirm();
        assertTrue(codes(a).contains("PMC55555CZ"));
        // The added container raises the count from 2 to 3.
        assertEquals("3", text(a, R.id.tv_contain_num));

        ListView lv = (ListView) a.findViewById(R.id.lvWithContain);
        int row = 0;
        while (!"PMC55555CZ".equals(((LoadManifestDisplayModel) lv.getAdapter().getItem(row)).getUldNo())) row++;
        // The long-click listener is called directly with a null view; confirming the delete
        // brings the count back to 2.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, 0);
        confirm();
        assertEquals("2", text(a, R.id.tv_contain_num));

        click(a, R.id.btn_print);
        AlertDialog printer = alert();
        // The printer dialog preselects the first printer, and the position field is filled before
        // confirming.
        assertEquals("出港1号针式打印机", ((Spinner) printer.findViewById(R.id.spPrinter)).getSelectedItem());
        ((EditText) printer.findViewById(R.id.etPosition)).setText("A12");
        confirm();
        assertEquals(1, served("manifestPrints"));
        assertEquals("打印指令已发送", lastToast());
        // After the send, the latest alert no longer holds the printer spinner.
        assertNull(alert().findViewById(R.id.spPrinter)); // the printer dialog does not come back
    }

    @Test
    public void aContainerOfUnknownKindIsAskedAgain() {
        LoadManifestPrintActivity a = open();
        click(a, R.id.btnAddContainer);
        fill(alert(), R.id.etContainerCode, "XYZ12345CZ");
        fill(alert(), R.id.etPiece, "3");
        fill(alert(), R.id.etWeight, "120");
        confirm();
        assertEquals("未能识别容器类型", lastToast());
        // An unknown container kind is refused with a toast, the add dialog comes back with the
        // code still typed, and the count stays 2.
        assertEquals("XYZ12345CZ", ((TextView) alert().findViewById(R.id.etContainerCode)).getText().toString());
        assertEquals("2", text(a, R.id.tv_contain_num));
    }
}
