/*
 * Base class for Robolectric tests that drive the app against a local HTTP server. The server
 * starts once per class. Before each test its State is reset, the container DAO handle is cleared,
 * and login fetches a user the way the login screen does. Tests then start activities, type, click
 * or send scanner broadcasts. After each step, settle runs the main looper for a short, fixed
 * time, so callbacks posted by network threads are handled before assertions read toasts, dialogs,
 * started intents or view state.
 */
package com.zaldara.pda;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zaldara.pda.activity.SettingActivity;
import com.zaldara.pda.common.FileUtil;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.database.base.ContainerCodeDao;
import com.zaldara.pda.model.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import stubserver.State;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared base of the app's tests: Robolectric plays Android, the stand-in server plays the backend.
 * Each test starts logged in as the app's login leaves it (see {@link #login(String)}).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        // Runs once per test class; the server keeps running across that class's tests.
        StubServer.start();
    }

    @Before
    public void resetServer() throws Exception {
        State.reset();
        // The DAO keeps one handle for the app's life; each test's app has its own files.
        ReflectionHelpers.setStaticField(ContainerCodeDao.class, "dao", null);
        // Every test begins as ADMIN; a test may call login again to switch users.
        login("ADMIN");
    }

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in the way LoginActivity's success path does: the LOGIN_URL answer becomes the user. */
    protected User login(String userID) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Global.LOGIN_URL).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("x-userid", userID);
        c.setDoOutput(true);
        // Posts the same form fields the login screen sends; the reply's data object is then
        // mapped to User.
        c.getOutputStream().write(("isOffline=0&userID=" + userID).getBytes("UTF-8"));
        User user = (User) JsonUtil.getDataObjFromJson(new JSONObject(read(c.getInputStream())), User.class);
        PdaApplication.pdaApp.user = user;
        PdaApplication.pdaApp.isOnline = true;
        // The bind fields are set after the user is stored in PdaApplication, and the user ID
        // doubles as the bound account.
        user.setBindType("ACCOUNT");
        user.setAccountType("tel");
        user.setBindAccount(user.getUserID());
        user.setBindTag("");
        SharedPreferences settings = app().getSharedPreferences(SettingActivity.SETTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Falls back to 广州 and transit way 1 when the preferences hold no value, as they do in a
        // fresh app.
        PdaApplication.pdaApp.optCity = settings.getString(SettingActivity.CHANGE_CITY_KEY, "广州");
        PdaApplication.pdaApp.isScaleDirectCon = settings.getString(SettingActivity.transitWayKey, "1");
        return user;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        // Reads until read returns -1 or 0; the reply is decoded as UTF-8.
        for (int n; (n = in.read(b)) > 0; ) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Copies the bundled container database (assets/container) to Global.DATA_PATH, where
     * PdaApplication points it, with the copy MainActivity makes on its first start (the code
     * suggestions and the screens' local saves open it).
     */
    protected void bundledContainerDatabase() {
        // copyAssetFile takes a ProgressDialog, so one is created on the application context; a
        // false return fails the test at once.
        if (!new FileUtil().copyAssetFile(app(), Global.DB_FILE, new File(Global.DATA_PATH), new ProgressDialog(app()))) {
            throw new AssertionError("container database not copied");
        }
    }

    /** Creates, starts and resumes the activity for the intent, then lets its first requests answer. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs the create, start, resume and visible steps in one go; settle then lets the
        // screen's first requests come back.
        T a = Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup().get();
        settle();
        return a;
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent());
    }

    /** Runs the main looper until the network has been quiet for a while (loopback answers are fast). */
    protected void settle() {
        settle(400);
    }

    protected void settle(long quietMs) {
        // Waits a fixed quietMs, idling the main looper every 10 ms and once more at the end, so
        // results posted by network threads get run.
        long end = System.currentTimeMillis() + quietMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    protected void until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before the clock, so a condition that is already true returns
        // at once without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + timeoutMs + " ms");
            }
            shadowOf(Looper.getMainLooper()).idle();
            sleep(10);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it.
            Thread.currentThread().interrupt();
        }
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * No settle here: setText runs text listeners synchronously, and a later click or settle
     * handles any work they post.
     */
    protected void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The hardware scanner: the ordered broadcast the screens listen for. */
    protected void scan(String code) {
        Intent i = new Intent("com.android.server.scannerservice.broadcast");
        i.putExtra("scannerdata", code);
        // Sent as an ordered broadcast with the action and the scannerdata extra that the screens
        // filter for.
        app().sendOrderedBroadcast(i, null);
        settle();
    }

    protected String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The next activity the app asked Android to start, or null. */
    protected Intent nextStarted() {
        // Each call removes the intent it returns, so repeated calls walk through the started
        // activities in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected boolean visible(Activity a, int id) {
        View v = a.findViewById(id);
        // A missing view counts as not visible, and only VISIBLE counts, not INVISIBLE or GONE.
        return v != null && v.getVisibility() == View.VISIBLE;
    }
}
