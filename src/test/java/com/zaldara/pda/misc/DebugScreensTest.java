/*
 * Exercises the debug screens against the stub server. The tests cover the debug menu, server
 * timing, scale query and read, direct scale reads through ScaleOptService, a scale that hangs up,
 * and network and Bluetooth label printing. Network printing is checked by counting the images the
 * stub writes under target/printed. Services are not run by themselves here: each test builds
 * ScaleOptService with the intent the screen started, or one it makes itself.
 */
package com.zaldara.pda.misc;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.debug.DebuySelectActivity;
import com.zaldara.pda.activity.debug.QrCodePrintActivity;
import com.zaldara.pda.activity.debug.ScaleOptActivity;
import com.zaldara.pda.activity.debug.ServerCommunicationOftenActivity;
import com.zaldara.pda.activity.receive.AgentAndDirectReceiveActivity;
import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.service.ScaleOptService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Debug menu, server round trip, scale debug, printer debug [DEBUG]. */
public class DebugScreensTest extends AppTestBase {

    /**
     * Clicks a menu button, checks that the started intent targets the expected screen, then
     * starts that screen with the same intent so its extras are kept.
     */
    private <T extends android.app.Activity> T open(DebuySelectActivity menu, int button, Class<T> screen) {
        click(menu, button);
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    private static int printed() {
        String[] n = new File("target/printed").list((d, f) -> f.contains("tcp-127.0.0.1-9100") && f.endsWith(".png"));
        return n == null ? 0 : n.length;
    }

    @Test
    public void debugMenuRoundTripScaleAndPrinter() {
        DebuySelectActivity menu = start(DebuySelectActivity.class);

        ServerCommunicationOftenActivity server = open(menu, R.id.btnServerTest, ServerCommunicationOftenActivity.class);
        click(server, R.id.getTime);
        // The round trip shows a time made only of digits, and the stub counts one speed test.
        assertTrue(text(server, R.id.timeMs).matches("\\d+"));
        assertEquals(1, State.map("misc").get("speedTest"));

        ScaleOptActivity scale = open(menu, R.id.btnScaleTest, ScaleOptActivity.class);
        type(scale, R.id.etScalesCode, "wei01");
        click(scale, R.id.btnQueryScale);
        // The query fills device id, IP and port from the stub's scale for the code typed.
        assertEquals("S01", text(scale, R.id.etDeviceId));
        assertEquals("127.0.0.1", text(scale, R.id.etScalesIp));
        assertEquals("9301", text(scale, R.id.etScalesPort));
        // The stub scale is set to 12.5 before the read so the screen shows it. The next two
        // operations both leave the weight at 0.
        StubServer.setWeight(12.5);
        click(scale, R.id.btnScaleRd);
        assertEquals("12.5", text(scale, R.id.etWeight));
        click(scale, R.id.btnScaleSe);
        assertEquals("成功", lastToast());
        assertEquals("0", text(scale, R.id.etWeight));
        click(scale, R.id.btnScaleIn);
        assertEquals("0", text(scale, R.id.etWeight));

        QrCodePrintActivity printer = open(menu, R.id.btnPrintTest, QrCodePrintActivity.class);
        click(printer, R.id.btnQuery);
        Spinner printers = (Spinner) printer.findViewById(R.id.spPrinter);
        // Three entries. The loop starts at index 1 and selects the one named 1号打印机.
        assertEquals(3, printers.getAdapter().getCount());
        int before = printed();
        for (int i = 1; i < 3; i++) {
            if ("1号打印机".equals(printers.getAdapter().getItem(i))) {
                printers.setSelection(i);
            }
        }
        click(printer, R.id.btnPrintQRCode);
        // Waits up to 10000 ms for exactly one new image after the print click.
        until(() -> printed() == before + 1, 10000);
    }

    @Test
    public void scaleOperationsNeedACurrentLookup() {
        ScaleOptActivity scale = start(ScaleOptActivity.class);
        click(scale, R.id.btnScaleRd);
        assertEquals("请查询磅秤", lastToast());

        type(scale, R.id.etScalesCode, "WEI09");
        click(scale, R.id.btnQueryScale);
        assertEquals("", text(scale, R.id.etDeviceId));
        click(scale, R.id.btnScaleSe);
        assertEquals("请查询磅秤", lastToast());

        type(scale, R.id.etScalesCode, "WEI01");
        click(scale, R.id.btnQueryScale);
        type(scale, R.id.etScalesCode, "WEI02");
        click(scale, R.id.btnScaleIn);
        assertEquals("磅秤号已修改，请查询磅秤", lastToast());
    }

    /** Over Wi-Fi, the scale screen reads WEI01 (at 8.25 kg) directly; returns the service it started. */
    private Intent directRead(ScaleOptActivity scale) {
        // A connected Wi-Fi network together with the direct option makes the read start
        // ScaleOptService.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        type(scale, R.id.etScalesCode, "WEI01");
        click(scale, R.id.btnQueryScale);
        ((RadioButton) scale.findViewById(R.id.cbDirect)).setChecked(true);
        StubServer.setWeight(8.25);
        click(scale, R.id.btnScaleRd);

        // Android starts the service the screen asked for
        Intent service;
        // Skips started services until one targets ScaleOptService, since the screen may start
        // others first.
        do {
            service = shadowOf((android.app.Application) app()).getNextStartedService();
        } while (service.getComponent() == null || !ScaleOptService.class.getName().equals(service.getComponent().getClassName()));
        return service;
    }

    @Test
    public void directReadingOverWifiTalksToTheScale() {
        ScaleOptActivity scale = start(ScaleOptActivity.class);
        Intent service = directRead(scale);
        // Runs the captured service by hand. The reading then has to reach the screen's weight
        // field within 10000 ms.
        Robolectric.buildService(ScaleOptService.class, service).create().startCommand(0, 1);
        until(() -> !text(scale, R.id.etWeight).isEmpty(), 10000);
        assertEquals(8.25, Double.parseDouble(text(scale, R.id.etWeight)), 0.001);
    }

    @Test
    public void aSecondScaleRequestLeavesTheFirstReplyToItsScreen() {
        ScaleOptActivity scale = start(ScaleOptActivity.class);
        Intent first = directRead(scale);
        // another screen asks while the first request is still in flight
        Intent second = new Intent(first).putExtra(ScaleOptService.SOURCE_ACTIVITY, AgentAndDirectReceiveActivity.class.getName());
        Robolectric.buildService(ScaleOptService.class, first).create().startCommand(0, 1).withIntent(second).startCommand(0, 2);
        until(() -> !text(scale, R.id.etWeight).isEmpty(), 10000);
        assertEquals(8.25, Double.parseDouble(text(scale, R.id.etWeight)), 0.001);
    }

    @Test
    public void aScaleThatHangsUpWithoutAReplyEndsTheRequestWithAnError() throws Exception {
        // Port 0 takes a free port on the loopback address. The thread accepts one connection and
        // closes it at once without writing anything.
        try (ServerSocket scaleSide = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try {
                    scaleSide.accept().close();
                } catch (IOException ignored) {
                }
            }).start();
            start(ScaleOptActivity.class);
            ScaleOptRequest request = new ScaleOptRequest();
            request.setEquCode("WEI01");
            request.setEquIP("127.0.0.1");
            request.setEquPort(scaleSide.getLocalPort());
            request.setType("RD");
            request.setSysEquCode("S01");
            Intent service = new Intent(app(), ScaleOptService.class).putExtra(ScaleOptService.SCALE_OPT_REQUEST, request)
                    .putExtra(ScaleOptService.SOURCE_ACTIVITY, ScaleOptActivity.class.getName());
            ServiceController<ScaleOptService> c = Robolectric.buildService(ScaleOptService.class, service).create().startCommand(0, 1);
            // Waits for the service to stop itself, then checks the failure toast it left.
            until(() -> shadowOf(c.get()).isStoppedBySelf(), 10000);
            assertEquals("磅秤操作失败，请确认磅秤称重数是否稳定不动", lastToast());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the label is drawn into a bitmap, then cut and sent
    public void bluetoothPrinterIsFoundAndPrintsTheSample() {
        // A Bluetooth adapter that is switched on and has one bonded device under a printer name.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice woosim = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(woosim).setName("WSP-R240");
        shadowOf(adapter).setBondedDevices(Collections.singleton(woosim));
        QrCodePrintActivity printer = start(QrCodePrintActivity.class);
        ((RadioButton) printer.findViewById(R.id.cbBluetoothPrint)).setChecked(true);
        click(printer, R.id.btnPrintQRCode);
        // Printing before a printer is chosen only prompts for a choice.
        assertEquals("选择打印机", lastToast());

        click(printer, R.id.btnQuery);
        // The screen fills its printer list when discovery ends, so the test sends the broadcast
        // itself. The bonded device then appears at index 1.
        app().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)); // discovery ends
        settle();
        Spinner printers = (Spinner) printer.findViewById(R.id.spPrinter);
        assertEquals("WSP-R240", printers.getAdapter().getItem(1));
        printers.setSelection(1);
        click(printer, R.id.btnPrintQRCode);
        until(() -> "正在蓝牙打印".equals(lastToast()), 10000);
        settle();
        // The connection was reported as successful, and no later toast replaced 正在蓝牙打印.
        assertTrue(ShadowToast.showedToast("打印机连接成功"));
        assertEquals("正在蓝牙打印", lastToast()); // no print error or "not connected" after it
    }
}
