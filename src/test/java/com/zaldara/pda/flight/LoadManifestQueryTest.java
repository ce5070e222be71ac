/*
 * Tests the printed-manifest query screen and its two print paths. open() sets up an enabled
 * Bluetooth adapter with one bonded printer before starting the screen, so the device picker shows
 * exactly one paired row. The Bluetooth path is checked by reading back, through printed(), the
 * bytes the app wrote to that device's RFCOMM socket; the server path is checked through the
 * printer dialog, the manifestPrints count and the toast. Querying by flow number, opening the
 * print screen for a manifest, and the empty and invalid-input cases are covered too.
 */
package com.zaldara.pda.flight;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.manifest.LoadManifestPrintActivity;
import com.zaldara.pda.activity.manifest.LoadManifestQueryActivity;
import com.zaldara.pda.print.DeviceListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Query printed manifests and print them over Bluetooth or through the server [PDA13]. */
public class LoadManifestQueryTest extends FlightTestBase {

    /**
     * Hardware address of the bonded printer; the picker's result and the socket lookup in
     * printed() both use it.
     */
    static final String PRINTER = "00:15:83:0A:1B:2C";

    LoadManifestQueryActivity open() {
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        BluetoothDevice woosim = ShadowBluetoothDevice.newInstance(PRINTER);
        shadowOf(woosim).setName("WOOSIM");
        // Only this device is bonded, so the picker's first paired row is it.
        shadowOf(bt).setBondedDevices(Collections.singleton(woosim));
        return start(LoadManifestQueryActivity.class, new Intent()); // MainActivity.GetPermissionIntent("PDA13")
    }

    /** What the app wrote to the printer's RFCOMM socket, as GBK text, once it holds all marks. */
    String printed(String... marks) throws Exception {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        // The socket's shadow exposes what was written to it as an input stream that the loop
        // below drains.
        InputStream sink = shadowOf(d.createRfcommSocketToServiceRecord(UUID.randomUUID())).getOutputStreamSink();
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // Polls for at most 5000 ms, draining all available bytes and decoding the whole buffer as
        // GBK each round, so a mark split across reads is still found.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            while (sink.available() > 0) got.write(sink.read());
            String text = new String(got.toByteArray(), "GBK");
            boolean all = true;
            for (String m : marks) all &= text.contains(m);
            // Returns as soon as every mark appears; with no marks, all stays true and the first
            // round returns at once.
            if (all) return text;
            settle(50);
        }
        // On timeout the partial text is returned, so the assertions that follow show what did
        // arrive.
        return new String(got.toByteArray(), "GBK");
    }

    @Test
    public void summaryPrintedOverBluetooth() throws Exception {
        LoadManifestQueryActivity a = open();
        type(a, R.id.et_flight_no, "CZ3107");
        click(a, R.id.btn_query);
        assertTrue(((ListView) a.findViewById(R.id.lvWithContain)).getAdapter().getCount() > 0);

        click(a, R.id.btn_print);
        // The first confirm picks Bluetooth, which starts the device picker as a child screen.
        confirm(); // 蓝牙: flight details per destination, then the printer to connect to
        DeviceListActivity picker = child(a, DeviceListActivity.class);
        ListView paired = (ListView) picker.findViewById(R.id.paired_devices);
        paired.performItemClick(paired.getChildAt(0), 0, 0);
        // The picker's result carries the chosen address, which must be the bonded printer's.
        assertEquals(PRINTER, shadowOf(picker).getResultIntent().getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
        returnResult(a, picker);

        // Both destination headings must arrive before the line checks below run.
        String slip = printed("到达站: 武汉天河", "到达站: 北京首都");
        assertTrue(slip, slip.contains("货邮出仓交接单   货位:\n"));
        assertTrue(slip, slip.contains("航班号: CZ3107 飞机号: B-6057"));
        // The first container of a destination carries its letter prefix; later ones are indented
        // to line up, as AKE11002CZ shows.
        assertTrue(slip, slip.contains("A:  PMC11001CZ/500.0\n"));
        assertTrue(slip, slip.contains("    AKE11002CZ/300.0\n"));
        assertTrue(slip, slip.contains("B:  AKE11003CZ/260.0\n"));
    }

    @Test
    public void aCopyPrintedAgainOnTheServerPrinter() {
        LoadManifestQueryActivity a = open();
        type(a, R.id.et_flowNo, "310700000002");
        click(a, R.id.btn_query);
        // Querying by flow number fills the flight number field from the result.
        assertEquals("CZ3107", text(a, R.id.et_flight_no));
        Spinner copies = (Spinner) a.findViewById(R.id.sp_print_copy);
        assertEquals("第1份", copies.getSelectedItem());

        click(a, R.id.btn_print);
        // The negative button takes the dot-matrix path, which leads to the server printer dialog.
        press(DialogInterface.BUTTON_NEGATIVE); // 针式
        assertEquals("出港1号针式打印机", ((Spinner) alert().findViewById(R.id.spPrinter)).getSelectedItem());
        confirm();
        assertEquals(1, served("manifestPrints"));
        assertEquals("打印指令已发送", lastToast());
        assertFalse(alert().isShowing()); // the printer dialog does not come back
    }

    @Test
    public void theManifestItselfOpensThePrintScreen() {
        LoadManifestQueryActivity a = open();
        type(a, R.id.et_flight_no, "CZ3107");
        // Querying by manifest makes print open the print screen instead of sending a print job.
        a.findViewById(R.id.rb_query_by_manifest).performClick();
        click(a, R.id.btn_query);
        click(a, R.id.btn_print);
        press(DialogInterface.BUTTON_NEGATIVE); // 针式
        LoadManifestPrintActivity print = child(a, LoadManifestPrintActivity.class);
        assertFalse(print.isFinishing());
        // The spinner holds both destinations; the count of 2 is WUH's containers, found or not.
        assertEquals(2, ((Spinner) print.findViewById(R.id.spFlightDest)).getCount());
        assertEquals("2", text(print, R.id.tv_contain_num)); // WUH's containers, found or not
    }

    @Test
    public void aFlightWithNothingPrintedSaysSo() {
        LoadManifestQueryActivity a = open();
        type(a, R.id.et_flight_no, "CZ3999");
        click(a, R.id.btn_query);
        assertEquals("未查到匹配的装机单数据", alertMessage());
        type(a, R.id.et_flowNo, "1234");
        click(a, R.id.btn_query);
        // A four-digit flow number is rejected as a field error, not sent as a query.
        assertEquals(a.getString(R.string.error_flow_no), ((EditText) a.findViewById(R.id.et_flowNo)).getError().toString());
    }
}
