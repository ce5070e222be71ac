/*
 * Builds the label tests' shared helpers on AppTestBase. The waits all use until with one limit.
 * The other helpers count printed label images, pick a printer in the latest dialog and find a
 * container row by code.
 */
package com.zaldara.pda.labels;

import android.app.Activity;
import android.app.AlertDialog;

import com.zaldara.pda.AppTestBase;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;

import stubserver.State;

import static org.robolectric.Shadows.shadowOf;

/** What the label tests share: waiting for answers, the printer dialog, the printed labels. */
abstract class LabelsTestBase extends AppTestBase {

    static final long WAIT = 15000;

    /** Labels printed so far (the Zebra stand-in's PNGs). */
    static int printed() {
        // File.list returns null while target/printed does not exist, which counts as zero. Images
        // stay across tests, so callers take a count first and wait for it to grow.
        String[] f = new File("target/printed").list((d, n) -> n.endsWith(".png"));
        return f == null ? 0 : f.length;
    }

    void awaitText(Activity a, int id, String expected) {
        until(() -> expected.equals(text(a, id)), WAIT);
    }

    void awaitToast(String expected) {
        until(() -> expected.equals(lastToast()), WAIT);
    }

    /** Waits for an alert dialog showing the message. */
    void awaitDialog(String message) {
        until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // Only a showing dialog with a non-null, matching message ends the wait, so an older
            // or item-only dialog keeps it going.
            return d != null && d.isShowing() && shadowOf(d).getMessage() != null
                    && message.contentEquals(shadowOf(d).getMessage());
        }, WAIT);
    }

    /** Picks the printer by name in the printer dialog once it is open. */
    void choosePrinter(String name) {
        until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && shadowOf(d).getItems() != null;
        }, WAIT);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(d).getItems();
        for (int i = 0; i < items.length; i++)
            if (name.contentEquals(items[i])) shadowOf(d).clickOnItem(i);
        settle();
    }

    /** One of the stand-in's containers (the shared "containers" rows). */
    static Map<String, Object> row(String code) {
        for (Map<String, Object> c : State.rows("containers"))
            if (code.equals(c.get("containerCode"))) return c;
        // A code with no row fails the test, with the code as the message.
        throw new AssertionError(code);
    }
}
