/*
 * Gives the receive tests a shared starting state and helpers that act like a user. Before each
 * test it resets static state that would otherwise carry over from earlier tests. Its helpers
 * enter fields the way a user moves between them, answer the latest alert and switch the scale to
 * the direct Wi-Fi setting. They also run the scale service the screen asked for and count printed
 * label files.
 */
package com.zaldara.pda.receive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.CargoReceiveUtils;
import com.zaldara.pda.service.ScaleOptService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/** The receiving tests: field entry the way the user does it (type, then leave the field), dialogs, the scale service. */
public abstract class ReceiveTestBase extends AppTestBase {

    @Before
    public void receiveSetUp() throws Exception {
        // the container autocomplete database MainActivity copies on first start
        bundledContainerDatabase();
        CargoReceiveUtils.getCargoReceiveUtils().cleanCargoTypeMapCache();
        // the scale results go out as local broadcasts: screens left over from earlier tests
        // must not hear them
        java.lang.reflect.Field f = LocalBroadcastManager.class.getDeclaredField("mInstance");
        f.setAccessible(true);
        f.set(null, null);
        // requests queued by the screens of earlier tests (the queue is static)
        java.lang.reflect.Field q = com.zaldara.pda.NewBaseActivity.class.getDeclaredField("handleNetStack");
        q.setAccessible(true);
        ((java.util.Stack<?>) q.get(null)).clear();
    }

    /** Puts the cursor in the field (as a tap does): the field that had it loses it. */
    protected void focus(Activity a, int id) {
        View v = a.findViewById(id);
        // Making the view focusable first lets requestFocus succeed on fields that are not
        // focusable in touch mode; settle() then lets whatever the focus change triggers run
        // before the test goes on.
        v.setFocusable(true);
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        settle();
    }

    /** Types into the field, then moves on to the next one (its lookups run on leaving). */
    protected void enter(Activity a, int id, String value, int nextId) {
        focus(a, id);
        ((EditText) a.findViewById(id)).setText(value);
        // nextId must differ from id, because moving focus away is what makes the screen react to
        // the typed value; focusing the field that already has focus changes nothing.
        focus(a, nextId);
    }

    protected AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String alertMessage() {
        CharSequence m = shadowOf(alert()).getMessage();
        // An alert without a message yields an empty string, so callers can use contains() without
        // checking for null.
        return m == null ? "" : m.toString();
    }

    protected void press(int which) {
        alert().getButton(which).performClick();
        settle();
    }

    protected void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Weighing through the scale directly (setting "0") over Wi-Fi. */
    protected void directScale() {
        PdaApplication.pdaApp.isScaleDirectCon = "0";
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Android runs the ScaleOptService the screen started. */
    protected void runScaleService() {
        Intent service;
        do {
            service = shadowOf((android.app.Application) app()).getNextStartedService();
        } while (service != null && (service.getComponent() == null
                || !ScaleOptService.class.getName().equals(service.getComponent().getClassName())));
        // The loop consumes and drops every started-service intent that comes before
        // ScaleOptService; reaching the end of the queue means the screen never started it.
        if (service == null) throw new AssertionError("no ScaleOptService started");
        // The service is built from the screen's own intent so it sees the same extras, and it
        // runs one start command with flags 0 and start id 1.
        Robolectric.buildService(ScaleOptService.class, service).create().startCommand(0, 1);
    }

    /** The labels the Zebra stand-in has written so far. */
    protected static int printedLabels() {
        File[] f = new File("target/printed").listFiles((dir, n) -> n.endsWith(".png"));
        // listFiles returns null when the target/printed folder does not exist yet, and that
        // counts as no labels.
        return f == null ? 0 : f.length;
    }
}
