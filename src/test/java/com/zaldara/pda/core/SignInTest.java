/*
 * Exercises SignInActivity for three kinds of staff the stub server describes: a region leader who
 * signs in and ends duty, a team leader who only follows and cancels, and a user with no duty
 * record. Each tap sends a request, the screen swaps button labels and visibility from the reply,
 * and State's "signIn" map counts what the server received.
 */
package com.zaldara.pda.core;

import android.content.Intent;
import android.widget.Spinner;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.SignInActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Duty sign-in and follow [PDA18]. */
public class SignInTest extends AppTestBase {

    @Test
    public void regionLeaderSignsInAndEndsDuty() {
        // MainActivity.GetPermissionIntent("PDA18")
        SignInActivity a = start(SignInActivity.class, new Intent());
        // No login call here, so the screen opens for the default ADMIN user.
        assertEquals("ADMIN", text(a, R.id.staffNo));
        assertEquals("管理员", text(a, R.id.staffName));
        assertEquals("区域队长", text(a, R.id.ksStatus));
        assertEquals("区域", text(a, R.id.tvEare));
        Spinner sp = (Spinner) a.findViewById(R.id.spinner);
        assertTrue(visible(a, R.id.spinner));
        // The spinner lists the leader's areas as the server sent them, two in all.
        assertEquals(2, sp.getAdapter().getCount());
        assertEquals("二号区域", sp.getAdapter().getItem(1));
        assertEquals("值班签到", text(a, R.id.btnSignIn));
        assertTrue(visible(a, R.id.btnAttention));

        // Signing in hides the follow button and turns the sign button into its end-of-duty label;
        // ending duty restores both.
        click(a, R.id.btnSignIn);
        assertEquals("值班签到成功", lastToast());
        assertEquals("值班结束", text(a, R.id.btnSignIn));
        assertFalse(visible(a, R.id.btnAttention));

        click(a, R.id.btnSignIn);
        assertEquals("值班结束成功", lastToast());
        assertEquals("值班签到", text(a, R.id.btnSignIn));
        assertTrue(visible(a, R.id.btnAttention));
        // Both taps reached the server, counted as two signs for ADMIN.
        assertEquals(2, State.map("signIn").get("ADMIN.signs"));
    }

    @Test
    public void teamLeaderFollowsAndCancels() throws Exception {
        login("RCV01");
        // Sets the stub server's RCV01.from3 entry to "2", which this test relies on for the
        // screen to show a team instead of an area.
        State.map("signIn").put("RCV01.from3", "2");
        SignInActivity a = start(SignInActivity.class, new Intent());
        assertEquals("班组", text(a, R.id.tvEare));
        assertEquals("收运一班", ((Spinner) a.findViewById(R.id.spinner)).getAdapter().getItem(0));
        assertEquals("不值班,仅关注", text(a, R.id.btnAttention));
        click(a, R.id.btnAttention);
        assertEquals("关注成功", lastToast());
        assertEquals("取消关注", text(a, R.id.btnAttention));
        // While following, the sign button is hidden.
        assertFalse(visible(a, R.id.btnSignIn));
        click(a, R.id.btnAttention);
        assertEquals("已取消关注", lastToast());
        assertEquals("不值班,仅关注", text(a, R.id.btnAttention));
    }

    @Test
    public void tapWithoutTheStatusSendsNothing() throws Exception {
        login("OPS01"); // no duty record
        SignInActivity a = start(SignInActivity.class, new Intent());
        assertEquals("\"未查询到OPS01的值班信息\"", lastToast());   // the error text is shown as the server sent it
        // With no duty status loaded, the tap must stop at a local error; showedToast matches any
        // toast shown, not only the last.
        a.findViewById(R.id.btnSignIn).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("数据返回有误"));
        // No sign count for OPS01 shows nothing was sent.
        assertNull(State.map("signIn").get("OPS01.signs"));
    }
}
