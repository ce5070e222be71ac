/*
 * Base for the container tests: it calls bundledContainerDatabase before each test, and it adds
 * dialog helpers and lookups into the stub server's state. settle is extended so that a scan or a
 * button press returns only once the progress dialog of any request it started is gone.
 */
package com.zaldara.pda.container;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import stubserver.State;

/** The container checks' tests: the autocomplete database that MainActivity copies on first start, and dialog helpers. */
public abstract class ContainerTestBase extends AppTestBase {

    @Before
    public void containerDatabase() throws Exception {
        bundledContainerDatabase();
    }

    /** Also waits while a request's progress dialog is up (the first requests of a run are slow). */
    @Override
    protected void settle() {
        super.settle();
        // Polls in 50 ms steps while a progress dialog is showing and gives up after 15 seconds,
        // so a stuck request fails the assertions instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (busy() && System.currentTimeMillis() < end) {
            super.settle(50);
        }
    }

    private static boolean busy() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matched by simple class name, so any dialog class named PdaProgressDialog counts.
            if (d.getClass().getSimpleName().equals("PdaProgressDialog") && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Names the container the next encrypted form post is about (see ContainerEndpoints). */
    protected void next(String containerCode) {
        State.map("container").put("next", containerCode);
    }

    protected AlertDialog alert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String alertMessage() {
        return org.robolectric.Shadows.shadowOf(alert()).getMessage().toString();
    }

    /** Presses a button of the latest alert dialog and lets the requests it starts answer. */
    protected void press(int which) {
        // Acts on the latest alert, so it must follow the step that opened that alert.
        alert().getButton(which).performClick();
        settle();
    }

    protected void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    protected static java.util.Map<String, Object> row(String code) {
        // Returns the first stub container row with that code, or null when there is none.
        return State.rows("containers").stream().filter(r -> code.equals(r.get("containerCode"))).findFirst().orElse(null);
    }

    protected boolean autocompleteHas(String code) {
        // Opens the database file directly at Global.DATA_PATH; the cursor and the database are
        // both closed even when the query throws.
        SQLiteDatabase d = SQLiteDatabase.openDatabase(Global.DATA_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        try (Cursor c = d.rawQuery("select 1 from containerdata where containercode=?", new String[]{code})) {
            return c.getCount() > 0;
        } finally {
            d.close();
        }
    }
}
