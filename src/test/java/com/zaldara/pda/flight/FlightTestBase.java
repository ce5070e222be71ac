/*
 * Shared base for manifest and unloading tests that does what Android does in a running app but
 * Robolectric does not: starting the child screen a parent asked for, handing a child's result
 * back, finding buttons by text, and pressing alert dialog buttons. Every test starts with the
 * bundled container database in place; helpers build QR labels dated today and read request counts
 * from State's "flight" map.
 */
package com.zaldara.pda.flight;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zaldara.pda.AppTestBase;

import org.junit.Before;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Manifests and unloading: Android's part for child screens, dialogs, and what the stand-in counted. */
public abstract class FlightTestBase extends AppTestBase {

    /** The container-code suggestions database that MainActivity copies on first start. */
    @Before
    public void containerDatabase() throws Exception {
        bundledContainerDatabase();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The QR label of a container of CZ3107 (CAN to dest) with its tag id. */
    static String label(String code, String dest, String tagId) {
        // Fields are joined by '$' between START and END, with flight CZ3107 from CAN and today's
        // date twice; for example label("AKE1", "PEK", "T1") begins "START$AKE1$CZ3107$" followed
        // by today, and the tag id sits just before "$N$END".
        return "START$" + code + "$CZ3107$" + today() + "$CAN$" + dest + "$10$500$A$货运部$$" + today()
                + "$1$1001$500$0$" + tagId + "$N$END";
    }

    /** How often the stand-in saw key (State.map("flight")). */
    static int served(String key) {
        Object n = State.map("flight").get(key);
        // A key the server never saw counts as 0, and any Number is accepted.
        return n == null ? 0 : ((Number) n).intValue();
    }

    protected AlertDialog alert() {
        // Returns the latest dialog shown, which may already be dismissed.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String alertMessage() {
        return shadowOf(alert()).getMessage().toString();
    }

    /** Presses a button of the latest alert dialog and lets the requests it starts answer. */
    protected void press(int which) {
        alert().getButton(which).performClick();
        settle();
    }

    protected void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Android starting the screen the parent asked for: the parent's next started intent, checked. */
    protected <T extends Activity> T child(Activity parent, Class<T> cls) {
        // Peeks first and checks the class so a wrong screen fails naming both, then pops the
        // intent and copies it so the child gets the same extras.
        Intent next = shadowOf(parent).peekNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, new Intent(shadowOf(parent).getNextStartedActivity()));
    }

    /** Android handing a finished child's result back to the parent that started it for a result. */
    protected void returnResult(Activity parent, Activity child) {
        ShadowActivity c = shadowOf(child);
        // Pops the parent's for-result request and replies with the child's result code and intent
        // as the child set them.
        ShadowActivity.IntentForResult asked = shadowOf(parent).getNextStartedActivityForResult();
        shadowOf(parent).receiveResult(asked.intent, c.getResultCode(), c.getResultIntent());
        settle();
    }

    /** Taps the button showing text (the buttons of these screens have only an onClick). */
    protected void tap(Activity a, String text) {
        // Searches the whole decor view, so buttons in any nested layout are found.
        View b = button(a.getWindow().getDecorView(), text);
        assertNotNull("no button " + text, b);
        b.performClick();
        settle();
    }

    private static View button(View v, String text) {
        // contentEquals compares the label with the button's CharSequence text; the search is
        // depth-first, so with two equal labels the earlier one wins.
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
