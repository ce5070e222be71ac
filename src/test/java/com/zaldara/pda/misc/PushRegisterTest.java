/*
 * Tests registration with the push service and the push platform, first during login and again
 * when the main menu's push status text is tapped. logIn returns the menu before either
 * registration answers; pushServiceAnswers then moves the main looper on by a second so the
 * callbacks run. The core map in State counts platform registrations as pushRegister and the
 * registration log as coccTransfer, and tv_push_status shows both results.
 */
package com.zaldara.pda.misc;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.LoginActivity;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.xgpush.XGPushRegister;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register for push after login (LoginActivity) and on a tap of the push status (MainActivity). */
public class PushRegisterTest extends AppTestBase {

    /** Logs in on the login screen and opens the main menu it starts, before the push service answers. */
    private MainActivity logIn() {
        // The user is cleared so the login screen starts with no one logged in.
        PdaApplication.pdaApp.user = null;
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.user_id, "admin");
        type(login, R.id.password, "x");
        click(login, R.id.loginBt);
        // The login click starts MainActivity; starting it from the captured Intent gives the menu
        // the login opened.
        return start(MainActivity.class, nextStarted());
    }

    @Test
    public void loginRegistersWithXgAndThePlatformSoATapHasNothingToDo() {
        MainActivity main = logIn();
        pushServiceAnswers();

        assertTrue(XGPushRegister.getInstance().isRegister());
        assertTrue(PdaApplication.pdaApp.isRegisterPushPlatform);
        // Exactly one platform registration; the tap below must not add a second.
        assertEquals(1, State.counted("core", "pushRegister"));
        assertEquals(1, State.counted("core", "coccTransfer")); // the registration log (recordLog)
        assertEquals("信鸽注册：成功，推送平台登记：成功", text(main, R.id.tv_push_status));

        click(main, R.id.tv_push_status);
        assertEquals("注册成功，无需再注册", lastToast());
        assertEquals(1, State.counted("core", "pushRegister"));
    }

    @Test
    public void aPlatformThatDidNotAnswerAtLoginIsRegisteredOnATap() {
        String url = Global.MESSAGE_PUSH_PLATFORM_REGISTER_URL;
        // Pointing the platform URL at a path the server does not answer makes only the platform
        // step fail; registration with the push service still succeeds.
        Global.MESSAGE_PUSH_PLATFORM_REGISTER_URL = Global.HOST_FOR_MP + "appMessage/gone.do";
        MainActivity main;
        try {
            main = logIn();
            pushServiceAnswers();
        } finally {
            // Restored in finally so a failing login cannot leave the URL changed; the tap below
            // then registers with the real URL.
            Global.MESSAGE_PUSH_PLATFORM_REGISTER_URL = url;
        }
        assertFalse(PdaApplication.pdaApp.isRegisterPushPlatform);
        assertEquals("信鸽注册：成功，推送平台登记：失败", text(main, R.id.tv_push_status));
        assertEquals(0, State.counted("core", "coccTransfer"));

        click(main, R.id.tv_push_status);
        // The tap resets both parts to the pending text before the new answers arrive.
        assertEquals("信鸽注册：注册...，推送平台登记：注册...", text(main, R.id.tv_push_status));
        pushServiceAnswers();
        assertTrue(PdaApplication.pdaApp.isRegisterPushPlatform);
        assertEquals(1, State.counted("core", "pushRegister"));
        assertEquals(1, State.counted("core", "coccTransfer"));
        assertEquals("信鸽注册：成功，推送平台登记：成功", text(main, R.id.tv_push_status));
        until(() -> !visible(main, R.id.tv_push_status), 4000); // hidden 2 s after both succeeded
    }

    /** The push service answers a registration after about a network round trip. */
    private void pushServiceAnswers() {
        // idleMainLooper moves the main looper's clock on by one second, running tasks posted with
        // delays up to then; settle() then runs what those tasks queued.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }
}
