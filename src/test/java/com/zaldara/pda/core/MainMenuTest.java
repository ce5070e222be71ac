/*
 * Tests the main menu. tiles() reads each tile's permission code from its tag, tap() clicks a tile
 * by that code, alert() finds a shown dialog by its message prefix and nextService() picks a
 * started service by class. The tests cover the startup work: the device-info upload, the template
 * fetch, copying the container database and the clock check. They also check that the tiles follow
 * the user's permission codes, that digit keys open tiles, and that logging out by the exit tile
 * or by the back key returns to login exactly once, with or without network or a session.
 */
package com.zaldara.pda.core;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.TextView;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.LoginActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.activity.NewCargoRecheckActivity;
import com.zaldara.pda.activity.SettingActivity;
import com.zaldara.pda.activity.receive.ReceiveSelectActivity;
import com.zaldara.pda.database.TblOfflineData;
import com.zaldara.pda.service.TemplateUpdateService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main menu (tiles, keys, device info, templates, clock) and logout; the push status: PushRegisterTest. */
public class MainMenuTest extends AppTestBase {

    /**
     * Each tile's code is taken from the tag on its label view, so the list follows the adapter's
     * order.
     */
    private static List<String> tiles(MainActivity a) {
        GridView gv = (GridView) a.findViewById(R.id.gvMain_Content);
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            codes.add((String) gv.getAdapter().getView(i, null, gv).findViewById(R.id.tvMain_Item).getTag());
        }
        return codes;
    }

    private static void tap(MainActivity a, String code) {
        GridView gv = (GridView) a.findViewById(R.id.gvMain_Content);
        // An unknown code gives -1, which is then passed straight to getView.
        int i = tiles(a).indexOf(code);
        gv.performItemClick(gv.getAdapter().getView(i, null, gv), i, i);
    }

    /** The shown alert whose message starts with the text, or null. */
    static AlertDialog alert(String text) {
        // Dialogs without a message are skipped, and the first match in shown order wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && shadowOf((AlertDialog) d).getMessage() != null
                    && shadowOf((AlertDialog) d).getMessage().toString().startsWith(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    private Intent nextService(Class<?> cls) {
        // This drains the queue of started services: every service it passes over is consumed, and
        // if no service of the class is found the queue is left empty.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void menuAfterLoginUploadsDeviceInfoAndFetchesTemplates() {
        MainActivity a = start(MainActivity.class);
        // The default test user sees 25 tiles.
        assertEquals(25, tiles(a).size());
        assertEquals(1, State.map("core").get("deviceInfo"));
        assertTrue(ShadowToast.showedToast("保存信息成功"));
        Intent t = nextService(TemplateUpdateService.class);
        assertEquals("http://pda-java.example/cocc/template/balance_chart.html", t.getStringArrayExtra("Urls")[0]);
        // Robolectric does not run started services, so the template service is built and started
        // here with the intent that MainActivity sent.
        Robolectric.buildService(TemplateUpdateService.class, t).create().startCommand(0, 1);
        // Waits up to 3000 ms for the service to write a template file into the app's files
        // directory.
        until(() -> new File(a.getFilesDir(), "cocctemplate/balance_text.html").exists(), 3000);
        // the bundled container database is copied where ContainerCodeDao opens it
        until(() -> new File(Global.DATA_PATH).length() > 0, 3000);
        assertEquals(new File(a.getFilesDir(), "container").getPath(), Global.DATA_PATH);
        assertTrue(ShadowToast.showedToast("拷贝本地数据库成功"));
        // The login time set by the base class is today, so the date-mismatch alert never appears.
        assertNull(alert("设备的时间"));      // the device date matches the login date
    }

    @Test
    public void tilesFollowThePermissionCodesAndDigitKeysOpenThem() throws Exception {
        // RCV01 holds PDA01 and PDA05, and it gets eight tiles against the full set's 25.
        login("RCV01");      // PDA01/PDA05
        MainActivity a = start(MainActivity.class);
        assertEquals(Arrays.asList("RECEIVE", "PDA05", "CoccDepBaggage", "CoccArrival", "LoadBalanceSheet",
                "DEBUG", "SETTING", "EXITMAIN"), tiles(a));
        // Digit 2 opens the second tile, PDA05, which is the recheck screen.
        a.onKeyUp(KeyEvent.KEYCODE_2, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_2));
        assertEquals(NewCargoRecheckActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Digit 9 is past the eight tiles, so nothing starts.
        a.onKeyUp(KeyEvent.KEYCODE_9, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_9));
        assertNull(nextStarted());
        tap(a, "RECEIVE");
        assertEquals(ReceiveSelectActivity.class.getName(), nextStarted().getComponent().getClassName());
        tap(a, "SETTING");
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Position 6 is the SETTING tile, and its label is 设置.
        assertEquals("设置", ((TextView) ((GridView) a.findViewById(R.id.gvMain_Content)).getAdapter()
                .getView(6, null, null).findViewById(R.id.tvMain_Item)).getText().toString());
    }

    @Test
    public void loginOnAnotherDayOffersTheDateSettings() {
        // The login time is set two days back: 2 × 24 × 3600 × 1000 ms = 172,800,000 ms. The L
        // suffix makes the product a long.
        PdaApplication.pdaApp.user.setLoginTime(new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
        start(MainActivity.class);
        AlertDialog d = alert("设备的时间与服务的时间不一致，是否需要修改");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The positive button opens the system date settings.
        assertEquals("android.settings.DATE_SETTINGS", nextStarted().getAction());
    }

    @Test
    public void logoutFromTheExitTileReturnsToLoginOnce() {
        MainActivity a = start(MainActivity.class);
        tap(a, "EXITMAIN");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出当前账号?", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Online, the server is told of the logout exactly once, and the user is cleared.
        assertEquals(1, State.map("core").get("logout"));
        assertNull(PdaApplication.pdaApp.user);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Login must be started exactly once, so a second started activity would fail this check.
        assertNull(nextStarted());
        assertTrue(a.isFinishing());
        // Logging out also stops the template service.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(TemplateUpdateService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void logoutWithoutNetworkReturnsToLoginOnce() {
        MainActivity a = start(MainActivity.class);
        OfflineQueueTest.networkOff(app());
        tap(a, "EXITMAIN");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // With no network the server is never told of the logout, yet login still opens once.
        assertNull(State.map("core").get("logout"));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }

    @Test
    public void backWarnsOfWaitingOfflineDataAndLogsOutWithoutSession() {
        // A queued offline row with status R is what triggers the back-key warning.
        TblOfflineData row = new TblOfflineData();
        row.setData("{}");
        row.setStatus("R");
        row.save();
        // Without a session key the positive answer skips the server logout.
        PdaApplication.pdaApp.user.setSessionKey(null);
        MainActivity a = start(MainActivity.class);
        a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(d).getMessage().toString().startsWith("存在脱机数据未上传"));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNull(State.map("core").get("logout"));      // no session: straight back to login
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(nextStarted());
    }
}
