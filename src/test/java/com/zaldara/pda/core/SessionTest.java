/*
 * Checks two session behaviours: the monitor service that warns when another app's screen is on
 * top, and getting a session back when a request has none or the application has no user.
 * topActivity sets the running task list through the ActivityManager shadow, and monitorToast
 * starts the service once and advances the main looper so its check can show a toast. The login
 * tests share the stub server's "login" map and the application singleton PdaApplication.pdaApp,
 * which each test changes before building SplashActivity.
 */
package com.zaldara.pda.core;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.SplashActivity;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.common.EncryptSharedPrefs;
import com.zaldara.pda.service.ActivityMonitorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The hijack warning (ActivityMonitorService) and re-login / auto-login in BaseActivity screens. */
public class SessionTest extends AppTestBase {

    /**
     * Replaces the shadowed task list with one task whose top activity is pkg/cls, which is what
     * the monitor's next check reads.
     */
    private void topActivity(String pkg, String cls) {
        ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
        t.topActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(t));
    }

    /**
     * Runs one create and startCommand, then idles the main looper for a second so a check posted
     * with a delay can run; the tests treat null as no warning shown.
     */
    private String monitorToast() {
        Robolectric.buildService(ActivityMonitorService.class).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return lastToast();
    }

    @Test
    public void anotherAppInFrontIsWarnedAbout() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.pause();      // the app loses the foreground: the monitor is started
        Intent started = null;
        // Drains every started-service intent queued so far and keeps the last one addressed to
        // the monitor; intents started by action have no component and are skipped by the null
        // check.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ActivityMonitorService.class.getName())) {
                started = i;
            }
        }
        assertNotNull(started);
        // A package other than the app's own on top is the case that must be warned about.
        topActivity("com.example.fake", "com.example.fake.LoginActivity");
        assertEquals("程序检测到可能被劫持了界面，建议退出不使用", monitorToast());
    }

    @Test
    public void ownScreensAndBackAreNotWarnedAbout() {
        // The app's own screen and the system settings screen must both pass without a toast.
        topActivity("com.zaldara.pda", MainActivity.class.getName());
        assertNull(monitorToast());
        topActivity("com.android.settings", "com.android.settings.DateTimeSettings");
        assertNull(monitorToast());

        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Empties the intents queued by setup so only what back and pause start is checked below.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }
        // Back comes before pause, and with it the pause must not start the monitor.
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        c.pause();
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Asserting null on the matching intent itself makes a failure report which intent
            // started the monitor.
            assertNull(i.getComponent() != null && i.getComponent().getClassName().equals(ActivityMonitorService.class.getName()) ? i : null);
        }
    }

    @Test
    public void requestWithoutSessionAsksForThePasswordAndLogsInAgain() {
        // With no session key, the next request has to ask for the password before it can be sent.
        PdaApplication.pdaApp.user.setSessionKey(null);
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        a.get(Global.QUERY_PRINTER_LIST_URL, new HashMap<String, String>());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is a LinearLayout whose child at index 1 is the password field, so
        // reordering that form breaks this cast.
        LinearLayout form = (LinearLayout) shadowOf(d).getView();
        ((EditText) form.getChildAt(1)).setText("secret");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login runs asynchronously, so the test waits for the session key rather than
        // checking right after the click.
        until(() -> PdaApplication.pdaApp.user.getSessionKey() != null, 3000);
        assertEquals("ADMIN", PdaApplication.pdaApp.user.getUserID());
        // The stub server records the user it last logged in, showing a real login request was
        // sent.
        assertEquals("ADMIN", State.map("login").get("last"));
    }

    @Test
    public void screenWithoutUserLogsInWithTheSavedLogin() {
        // A saved user and password in the encrypted prefs, with no user in the application, are
        // what building any screen needs for it to log in by itself.
        EncryptSharedPrefs.getInstance().putString("userID", "RCV01");
        EncryptSharedPrefs.getInstance().putString("password", "PW");
        // The stub server's "next" login entry is set to the same user the test expects
        // afterwards.
        State.map("login").put("next", "RCV01");
        PdaApplication.pdaApp.user = null;
        Robolectric.buildActivity(SplashActivity.class).setup();
        until(() -> PdaApplication.pdaApp.user != null, 3000);
        assertEquals("RCV01", PdaApplication.pdaApp.user.getUserID());
    }
}
