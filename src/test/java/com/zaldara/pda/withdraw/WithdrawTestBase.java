/*
 * Gives the withdrawal tests a back stack of ActivityControllers. open() pauses and stops the
 * current screen and pushes a new one, and back() pops the top screen, destroys it and delivers
 * its result to the one below. Dialog helpers act on the latest AlertDialog, and result helpers
 * read what an activity finished with. Before each test the bundled container database is put in
 * place, since the screens open it first.
 */
package com.zaldara.pda.withdraw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayDeque;
import java.util.Deque;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The withdrawal and baggage tests: the local database file the screens open first, dialogs, results. */
public abstract class WithdrawTestBase extends AppTestBase {

    /**
     * Every local save or read first opens Global.DATA_PATH: the container database MainActivity
     * copies on first start, which also feeds the container code suggestions.
     */
    @Before
    public void localDatabase() throws Exception {
        bundledContainerDatabase();
    }

    /**
     * The head of the deque is the screen on top: push, peek and pop all act on it.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();

    /**
     * Opens a screen over the current one as Android does: the one below is paused and stopped
     * (so it stops listening to the scanner) and comes back when this one is closed with back().
     */
    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        if (!screens.isEmpty()) screens.peek().pause().stop();
        // setClass points the intent at cls whatever component it carried; setup() takes the
        // activity through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(app(), cls)).setup();
        screens.push(c);
        settle();
        return c.get();
    }

    /** Closes the top screen and hands its result to the one below, which comes back. */
    protected void back(Intent request) {
        // pop() throws NoSuchElementException when no screen is open.
        ActivityController<? extends Activity> top = screens.pop();
        Activity child = top.get();
        top.pause().stop().destroy();
        if (!screens.isEmpty()) {
            ActivityController<? extends Activity> below = screens.peek();
            // request should be the intent that started the child, so the screen below can match
            // the result to its request.
            shadowOf(below.get()).receiveResult(request, resultCode(child), resultData(child));
            // The screen below restarts and resumes, as it would when coming back in the
            // foreground.
            below.restart().resume();
        }
        settle();
    }

    protected AlertDialog alert() {
        // The latest dialog may be left over from an earlier step, and it is null if none was
        // shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected String alertMessage() {
        return String.valueOf(shadowOf(alert()).getMessage());
    }

    /** Presses a button of the latest alert dialog and lets the requests it starts answer. */
    protected void press(int which) {
        alert().getButton(which).performClick();
        settle();
    }

    protected void confirm() {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** The next activity started, checked to be of the given class. */
    protected Intent started(Class<? extends Activity> cls) {
        Intent i = nextStarted();
        // A missing start fails the assertion with null instead of throwing a
        // NullPointerException.
        assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
        return i;
    }

    /** The result an activity finished with: code and data. */
    protected int resultCode(Activity a) {
        return shadowOf(a).getResultCode();
    }

    protected Intent resultData(Activity a) {
        return shadowOf(a).getResultIntent();
    }

    protected void longClickRow(AdapterView<?> list, int position) {
        // The long-click listener is called directly with a null view, so it must not rely on the
        // view, and a list without a listener throws.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        settle();
    }

    protected void clickRow(AdapterView<?> list, int position) {
        // performItemClick with a null view only reaches the list's item-click listener, and does
        // nothing if none is set.
        list.performItemClick(null, position, position);
        settle();
    }
}
