/*
 * Drives the message list, the team list a schedule message leads to, and the detail screen,
 * checking the rows each ListView adapter builds, row background colours and the feedback dialog.
 * Messages come in through push(), which broadcasts an encrypted body the way the push service
 * does. After each click, nextStarted() picks up the Intent the activity launched, and the test
 * starts that screen by hand so each screen can be checked in turn. Server-side effects are read
 * back from State maps, such as the misc map's feedback counter.
 */
package com.zaldara.pda.misc;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.PushDetailActivity;
import com.zaldara.pda.PushDetailListActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.xgpush.MessageListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Message list, schedule list and message detail, with feedback [PDA19]. */
public class MessageScreensTest extends PushTestBase {

    /**
     * Asks the adapter to build row i fresh, with no recycled view, and reads the TextView with
     * the given id, so it works before the ListView has laid out any children.
     */
    private static String row(ListView list, int i, int id) {
        View v = list.getAdapter().getView(i, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Returns the colour when the row background is a ColorDrawable and 0 otherwise, so a row with
     * no colour background and a transparent one both read as 0.
     */
    private static int colour(ListView list, int i) {
        Drawable d = list.getAdapter().getView(i, null, list).getBackground();
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : 0;
    }

    /**
     * Only the most recently shown AlertDialog is read, so an earlier dialog's message is no
     * longer reachable here.
     */
    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Position i is passed as both position and id; settle() then runs the work the click queued,
     * so a following nextStarted() sees the launched Intent.
     */
    private void clickRow(ListView list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    /**
     * Starts the detail screen straight from a JSON content extra, skipping the list screens; the
     * content's messageType decides what the screen loads.
     */
    private PushDetailActivity detail(String content) {
        return start(PushDetailActivity.class, new Intent().putExtra("content", content).putExtra("headerTitle", "推送"));
    }

    @Test
    public void listScheduleDetailAndFeedback() throws Exception {
        // TEAM5 is messageType 5 with title 出港排班有变更, which becomes the row's content text, and two
        // teams whose tsIds are 301 and 302.
        push("排班通知", encrypted("id:1001|content:" + TEAM5));
        MessageListActivity list = start(MessageListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.push_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("排班通知", row(rows, 0, R.id.push_title));
        assertEquals("出港排班有变更", row(rows, 0, R.id.push_content));
        // Right after a push badge() reads 1 (see PushMessageTest), so 0 here shows that starting
        // the list cleared the counts preference.
        assertEquals(0, badge()); // opened: seen

        clickRow(rows, 0);
        Intent toTeams = nextStarted();
        assertEquals(PushDetailListActivity.class.getName(), toTeams.getComponent().getClassName());
        PushDetailListActivity teams = start(PushDetailListActivity.class, toTeams);
        ListView teamRows = (ListView) teams.findViewById(R.id.pushList);
        // Row 0 is team A (tsId 301), whose alias appears inside the label as 国内(A)排班信息.
        assertEquals("国内(A)排班信息", row(teamRows, 0, R.id.content));

        // Row 1 is team B, so the Intent to the detail carries TEAM5's second tsId, 302.
        clickRow(teamRows, 1);
        Intent toDetail = nextStarted();
        assertEquals("302", toDetail.getStringExtra("tsId"));
        PushDetailActivity detail = start(PushDetailActivity.class, toDetail);
        ListView flights = (ListView) detail.findViewById(R.id.pushDetailListView);
        assertEquals(2, flights.getAdapter().getCount());
        assertEquals("CZ3101", row(flights, 0, R.id.fltNo));
        assertEquals("0930", row(flights, 0, R.id.date));

        // On success the dialog reports 信息反馈成功 and the misc map's feedback count becomes 1.
        click(detail, R.id.btnGet);
        assertEquals("信息反馈成功", dialogMessage());
        assertEquals(1, State.map("misc").get("feedback"));
    }

    @Test
    public void listReloadsWhenAMessageArrives() throws Exception {
        MessageListActivity list = start(MessageListActivity.class);
        // The list is opened before anything is stored, so nodata shows; the push below then
        // arrives while this same instance is open.
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodata).getVisibility());
        push("排班通知", encrypted("id:1001|content:" + TEAM5));
        // Without restarting the activity, the list now has one row and nodata is hidden, so the
        // screen reloads in place.
        assertEquals(1, ((ListView) list.findViewById(R.id.push_list)).getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void detailRowsShowTheMessageTypesParts() throws Exception {
        // 3: the team's arrival schedule, added tasks yellow, deleted ones red
        PushDetailActivity a = detail("{\"messageType\":\"3\",\"messageFeedbackId\":\"7\",\"airportCode\":\"CAN\","
                + "\"teamId\":\"152\",\"date\":\"2016-01-21\",\"addTaskId\":[\"153\"],\"delTaskId\":null}");
        ListView rows = (ListView) a.findViewById(R.id.pushDetailListView);
        assertEquals(3, rows.getAdapter().getCount());
        assertEquals("1104", row(rows, 0, R.id.date));
        // An unmarked row reads 0 through colour(), while rows 1 and 2 carry YELLOW and RED
        // backgrounds.
        assertEquals(0, colour(rows, 0));
        assertEquals(Color.YELLOW, colour(rows, 1));
        assertEquals(Color.RED, colour(rows, 2));

        // 1: a work order's flights, loaded yellow, split red
        rows = (ListView) detail("{\"messageType\":\"1\",\"messageFeedbackId\":\"7\",\"scheduleId\":\"5\",\"teamId\":\"152\"}")
                .findViewById(R.id.pushDetailListView);
        assertEquals(Color.YELLOW, colour(rows, 0));
        assertEquals(Color.RED, colour(rows, 1));

        // 2: a flight change is one text
        PushDetailActivity change = detail("{\"messageType\":\"2\",\"messageFeedbackId\":\"7\",\"tsdvId\":\"9\"}");
        // Type 2 shows a single change text in contentChange and hides the flight list entirely.
        assertEquals("CZ3101航班停机位由112变更为115", ((TextView) change.findViewById(R.id.contentChange)).getText().toString());
        assertEquals(View.GONE, change.findViewById(R.id.pushDetailListView).getVisibility());

        // An unknown messageType only raises the 推送类型错误！ toast.
        detail("{\"messageType\":\"9\",\"messageFeedbackId\":\"7\"}");
        assertEquals("推送类型错误！", lastToast());
    }

    @Test
    public void refusalsShowAsFailures() throws Exception {
        // login switches the user the requests go out as; the refusal shows as the 数据失败 toast and
        // no rows.
        login("RCV01"); // not in the schedule's team
        PushDetailActivity a = detail("{\"messageType\":\"3\",\"messageFeedbackId\":\"7\",\"airportCode\":\"CAN\","
                + "\"teamId\":\"152\",\"date\":\"2016-01-21\",\"addTaskId\":null,\"delTaskId\":null}");
        assertEquals("数据失败", lastToast());
        // getChildCount counts laid-out rows, so 0 also holds when the adapter is empty.
        assertEquals(0, ((ListView) a.findViewById(R.id.pushDetailListView)).getChildCount());

        login("OPS01"); // in the team, without a duty record
        PushDetailActivity b = detail("{\"messageType\":\"2\",\"messageFeedbackId\":\"7\",\"tsdvId\":\"9\"}");
        click(b, R.id.btnGet);
        // A refused feedback uses the same dialog as success, now with 信息反馈失败.
        assertEquals("信息反馈失败", dialogMessage());
    }
}
