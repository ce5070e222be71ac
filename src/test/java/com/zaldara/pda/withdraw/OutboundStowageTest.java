/*
 * Drives the outbound stowage screen from query to printed tag: ready() opens
 * LoadUpManifestActivity, queries a container, enters flight CZ3101 and picks a printer, and the
 * tests then press the upload-manifest button. A print is detected when the number of files in
 * target/printed rises. Uploads are read from the "receive" map of the server's State.
 */
package com.zaldara.pda.withdraw;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.drawback.LoadUpManifestActivity;

import org.junit.Test;

import java.io.File;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** Outbound stowage [PDA16]: a container onto a flight's manifest, then its tag printed. */
public class OutboundStowageTest extends WithdrawTestBase {

    private static int printed() {
        // list() gives null while the directory does not exist yet, and that counts as zero
        // prints.
        String[] f = new File("target/printed").list();
        return f == null ? 0 : f.length;
    }

    private LoadUpManifestActivity ready(String container) {
        LoadUpManifestActivity a = open(LoadUpManifestActivity.class, new Intent()); // DrawBackSelectActivity, tile PDA16
        type(a, R.id.etContainerCode, container);
        click(a, R.id.btnQuery);
        EditText flight = a.findViewById(R.id.etFlight_no);
        // The field is focused, filled and then unfocused, as a user leaving it would, and
        // settle() then lets the requests this starts answer before the printer is chosen.
        flight.requestFocus();
        flight.setText("CZ3101");
        flight.clearFocus();
        settle();
        Spinner printers = a.findViewById(R.id.printSpinner);
        // The printer is matched by its label; if no item matches, the spinner keeps whatever it
        // had selected.
        for (int i = 0; i < printers.getCount(); i++)
            if ("1号打印机".equals(printers.getItemAtPosition(i))) printers.setSelection(i);
        return a;
    }

    @Test
    public void uploadsTheContainerAndPrintsItsTag() {
        LoadUpManifestActivity a = ready("AKE56789CZ");
        ListView awbs = a.findViewById(R.id.lvCargoReceiverReviewItem);
        // Position 2 is the summary row that follows the container's two waybill rows.
        android.view.View total = awbs.getAdapter().getView(2, null, awbs);
        assertEquals("汇总（2票）", ((android.widget.TextView) total.findViewById(R.id.tvAwbNoList)).getText().toString());
        assertEquals("660.0", ((android.widget.TextView) total.findViewById(R.id.tvWeightList)).getText().toString());
        assertFalse(((CheckBox) a.findViewById(R.id.cbBulkProperty)).isChecked());
        assertEquals("PEK", ((Spinner) a.findViewById(R.id.etFlightDest)).getSelectedItem());

        // Taking a baseline means files left by earlier tests do not affect the count.
        int before = printed();
        click(a, R.id.btnUpManifest);
        assertEquals(1, State.map("receive").get("uploads"));
        // The tag file appears some time after the click, so the count is polled for up to 8000 ms
        // rather than checked at once.
        until(() -> printed() > before, 8000);

        // a second upload finds it on the manifest already: the tag is printed again
        click(a, R.id.btnUpManifest);
        // The second print must add a file beyond the first one, hence before + 1.
        until(() -> printed() > before + 1, 8000);
        assertEquals("该容器已在舱单上，打印挂牌成功。", lastToast());
    }

    @Test
    public void anEmptyContainerIsNotUploaded() {
        LoadUpManifestActivity a = ready("AKE23456CZ");
        click(a, R.id.btnUpManifest);
        assertEquals("容器没有运单，无需上舱单", lastToast());
        // The counter must be null, not zero: no upload request reached the server at all.
        assertNull(State.map("receive").get("uploads"));
    }
}
