package com.zaldara.pda.misc;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.xgpush.XGPushRegister;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P1: register for push on a tap of the push status. */
public class PushRegisterTest extends AppTestBase {

    @Test
    public void tapOnPushStatusRegistersWithXgAndThePlatform() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_push_status);
        pushServiceAnswers();

        assertTrue(XGPushRegister.getInstance().isRegister());
        assertTrue(PdaApplication.pdaApp.isRegisterPushPlatform);
        assertEquals(1, State.map("core").get("pushRegister"));
        assertEquals(1, State.map("core").get("coccTransfer")); // the registration log (recordLog)
        String status = text(main, R.id.tv_push_status);
        assertEquals(2, status.split("成功", -1).length - 1);

        click(main, R.id.tv_push_status);
        assertEquals("注册成功，无需再注册", lastToast());
    }

    @Test
    public void aPlatformThatDoesNotAnswerLeavesTheDeviceUnregistered() {
        String url = Global.MESSAGE_PUSH_PLATFORM_REGISTER_URL;
        Global.MESSAGE_PUSH_PLATFORM_REGISTER_URL = Global.HOST_FOR_MP + "appMessage/gone.do";
        try {
            MainActivity main = start(MainActivity.class);
            click(main, R.id.tv_push_status);
            pushServiceAnswers();
            assertTrue(!PdaApplication.pdaApp.isRegisterPushPlatform);
            assertTrue(text(main, R.id.tv_push_status).contains("失败"));
            assertEquals(null, State.map("core").get("coccTransfer"));
        } finally {
            Global.MESSAGE_PUSH_PLATFORM_REGISTER_URL = url;
        }
    }

    /** The push service answers a registration after about a network round trip. */
    private void pushServiceAnswers() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
    }
}
