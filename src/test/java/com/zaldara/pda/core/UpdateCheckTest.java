/*
 * Opens LoginActivity with Global.IS_PRODUCTION turned on so its update check runs against the
 * stub server's "core" appVersion entry. The flag is a static shared by all tests, so backToTest
 * turns it off after each one.
 */
package com.zaldara.pda.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.LoginActivity;
import com.zaldara.pda.PdaApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check that LoginActivity runs on opening, in production mode only. */
public class UpdateCheckTest extends AppTestBase {

    @After
    public void backToTest() {
        Global.IS_PRODUCTION = false;
    }

    private LoginActivity openInProduction() {
        PdaApplication.pdaApp.user = null;
        Global.IS_PRODUCTION = true;
        return start(LoginActivity.class);
    }

    @Test
    public void newerVersionIsOfferedAndLaterLeavesTheLogin() {
        // A server version above the installed one must bring up the update dialog, and choosing
        // later finishes the login screen.
        State.map("core").put("appVersion", "1.0.1");      // installed: 1.0
        LoginActivity a = openInProduction();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否更新？", shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void sameVersionOffersNothing() {
        // With the server's default version there is no dialog and login stays open.
        LoginActivity a = openInProduction();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(a.isFinishing());
    }
}
