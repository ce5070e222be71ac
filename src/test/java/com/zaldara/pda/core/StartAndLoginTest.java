/*
 * Covers app start and password login. The splash screen's started services and next activity are
 * read from the application shadow's queues in start order; the login tests type into
 * LoginActivity's fields, click login and wait for PdaApplication.pdaApp.user to be set by the
 * asynchronous reply. The stub server's "login" and "securityCode" maps drive refusals and record
 * the last login and captcha, and loggedOut clears the user and the last login before each test.
 */
package com.zaldara.pda.core;

import android.content.Intent;
import android.view.KeyEvent;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.LoginActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.SplashActivity;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.common.EncryptSharedPrefs;
import com.zaldara.pda.service.AflightDownService;
import com.zaldara.pda.service.CheckNetworkService;
import com.zaldara.pda.service.OfflineDBManagerService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, and password login with the captcha. */
public class StartAndLoginTest extends AppTestBase {

    /**
     * Runs before every test, since the application singleton and stub server state otherwise
     * carry over from one test to the next.
     */
    @Before
    public void loggedOut() {
        PdaApplication.pdaApp.user = null;
        State.map("login").remove("last");
    }

    @Test
    public void splashStartsServicesAndOpensLogin() {
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        // PdaApplication.init starts the network service by its action, SplashActivity by its class
        Intent byAction = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Global.CHECK_NETWORK_SERVICE, byAction.getAction());
        assertEquals(app().getPackageName(), byAction.getPackage());
        assertEquals(CheckNetworkService.class.getName(), nextService());
        assertEquals(AflightDownService.class.getName(), nextService());
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Pausing after login was started shows the splash finishes itself.
        c.pause();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void passwordLoginOpensTheMenu() throws Exception {
        LoginActivity a = start(LoginActivity.class);
        // lastService empties the queue, so OfflineDBManagerService must be the last service
        // started when login opens.
        assertEquals(OfflineDBManagerService.class.getName(), lastService());
        assertTrue(visible(a, R.id.getKeyBt));      // the key dump, outside production only
        assertTrue(text(a, R.id.versionTv).endsWith(Global.HOST));
        // Typed in lower case; the checks below show both the user ID and the stored password come
        // out upper-cased.
        type(a, R.id.user_id, "admin");
        type(a, R.id.password, "secret");
        click(a, R.id.loginBt);
        until(() -> PdaApplication.pdaApp.user != null, 3000);
        assertEquals("ADMIN", PdaApplication.pdaApp.user.getUserID());
        assertTrue(PdaApplication.pdaApp.isOnline);
        assertEquals("1", PdaApplication.pdaApp.isScaleDirectCon);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // the login is kept (encrypted) for BaseActivity's auto-login
        String saved = EncryptSharedPrefs.getInstance().getString("password", "");
        // The stored value is encrypted, so it is decrypted with the app's prefs key before
        // comparing.
        assertEquals("SECRET", AESHelper.AESDecrypt(saved, PdaApplication.SHARED_PREFERENCES_AES_KEY));
    }

    @Test
    public void refusedLoginAsksForTheCaptcha() {
        // With "refuse" set, the stub server rejects the login; the toast shows the app's own
        // server-error text, not that message.
        State.map("login").put("refuse", "密码错误");
        LoginActivity a = start(LoginActivity.class);
        assertFalse(visible(a, R.id.verifyLL));
        type(a, R.id.user_id, "ADMIN");
        type(a, R.id.password, "wrong");
        click(a, R.id.loginBt);
        assertNull(PdaApplication.pdaApp.user);
        assertEquals("当前PDA系统的服务器异常，请联系000-0000000！", lastToast());
        assertTrue(visible(a, R.id.verifyLL));
        // The captcha code the stub server issued last, read so a wrong one and then the right one
        // can be sent.
        String code = (String) State.map("securityCode").get("last");
        assertNotNull(code);

        // Picks a six-digit code that surely differs from the issued one: if the code is "000000"
        // it sends "111111", otherwise "000000".
        type(a, R.id.etVerify, "000000".equals(code) ? "111111" : "000000");
        click(a, R.id.loginBt);
        assertEquals("输入验证码错误", lastToast());
        // A wrong captcha causes a new code to be issued, so it is read again before the correct
        // attempt.
        String second = (String) State.map("securityCode").get("last");

        // With the refusal lifted, the password and the current captcha together must log in.
        State.map("login").remove("refuse");
        type(a, R.id.etVerify, second);
        click(a, R.id.loginBt);
        until(() -> PdaApplication.pdaApp.user != null, 3000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAreRefusedLocally() {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.user_id, "ADMIN");
        // The password is left empty, which must be refused before anything is sent.
        click(a, R.id.loginBt);
        assertEquals("用户名或密码不允许为空", lastToast());
        // Lets pending work finish so a request, had one been started, would be recorded before
        // the check.
        settle();
        assertNull(State.map("login").get("last"));      // nothing was sent
    }

    @Test
    public void backTwiceLeavesTheApp() {
        LoginActivity a = start(LoginActivity.class);
        // The first back only shows the exit hint and keeps every service running; the second
        // stops CheckNetworkService by component.
        back(a);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(a.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        back(a);
        assertEquals(CheckNetworkService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    private static void back(LoginActivity a) {
        // A full press, down then up, goes through dispatchKeyEvent as the system would deliver
        // it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private String nextService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName();
    }

    /**
     * Consumes the whole started-service queue and returns the class of the last intent, or its
     * action when it has no component; null when nothing was queued.
     */
    private String lastService() {
        String name = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            name = i.getComponent() == null ? i.getAction() : i.getComponent().getClassName();
        }
        return name;
    }
}
