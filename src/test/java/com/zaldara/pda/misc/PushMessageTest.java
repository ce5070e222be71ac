/*
 * Checks what happens when the push service delivers a message: it is decrypted, stored through
 * NotificationService, confirmed to the server and shown as a system notification, and the unread
 * count goes up. That count lives in the settings preferences and on the open main menu's message
 * tile. Messages arrive as PushTestBase's broadcasts. stored() reads rows for ADMIN, confirms()
 * reads the core map in State, and badge() reads the counts preference. Other tests cover messages
 * dropped while offline or unreadable, a repeated delivery, and opening a notification, which
 * routes by messageType and lowers the count.
 */
package com.zaldara.pda.misc;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;
import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.PushDetailActivity;
import com.zaldara.pda.PushDetailListActivity;
import com.zaldara.pda.R;
import com.zaldara.pda.activity.MainActivity;
import com.zaldara.pda.database.MpMessageInfo;
import com.zaldara.pda.xgpush.NotificationService;

import org.junit.Test;

import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pushed message arrives. */
public class PushMessageTest extends PushTestBase {

    /**
     * Index 0 holds the newest message, as id 1002 comes before 1001 in the test below.
     */
    private List<MpMessageInfo> stored() {
        return NotificationService.getInstance().findMessages("ADMIN");
    }

    /**
     * messageConfirm is absent until the first confirm, so null counts as 0; any Number type is
     * accepted.
     */
    private int confirms() {
        Object n = State.map("core").get("messageConfirm");
        return n == null ? 0 : ((Number) n).intValue();
    }

    /** The count shown on the menu's message tile (PDA19), "" when it shows none. */
    private static String tileCount(MainActivity menu) {
        GridView grid = (GridView) menu.findViewById(R.id.gvMain_Content);
        // a frame of a menu tall enough to show every tile
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        // A GridView creates child views only during layout, so without this measure and layout
        // getChildCount would be 0 and no tile would be found.
        grid.layout(0, 0, 480, 4000);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            // The message tile is found by its label matching the xgPushTitle string, not by its
            // position in the grid.
            if (menu.getString(R.string.xgPushTitle).equals(((TextView) tile.findViewById(R.id.tvMain_Item)).getText().toString())) {
                // The badge is looked for among the children of the icon's parent; the first
                // visible BadgeView gives the count text.
                ViewGroup box = (ViewGroup) tile.findViewById(R.id.ivMain_Item).getParent();
                for (int j = 0; j < box.getChildCount(); j++) {
                    View badge = box.getChildAt(j);
                    if (badge instanceof BadgeView && badge.getVisibility() == View.VISIBLE) {
                        return ((TextView) badge).getText().toString();
                    }
                }
                // A tile whose badge is absent or hidden yields "", as expected before any push.
                return "";
            }
        }
        // Reached only when no laid-out tile carries the message title.
        throw new AssertionError("no message tile");
    }

    @Test
    public void pushedMessageIsDecryptedConfirmedStoredNotifiedAndCounted() throws Exception {
        MainActivity menu = start(MainActivity.class);
        assertEquals("", tileCount(menu));
        push("排班通知", encrypted("id:1001|content:" + TEAM5));

        List<MpMessageInfo> stored = stored();
        assertEquals(1, stored.size());
        // The decrypted text id:1001|content:... gives the message id 1001 and the JSON after
        // content:, which is stored unchanged.
        assertEquals(1001L, stored.get(0).getMessageId());
        assertEquals(2, stored.get(0).getType());
        assertEquals(TEAM5, stored.get(0).getContent());
        // The confirm is sent asynchronously, so the test polls for up to 5000 ms instead of
        // asserting at once.
        until(() -> confirms() == 1, 5000);
        // The notification is looked up under id 113; its content text is the JSON title of TEAM5.
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(113);
        assertNotNull(n);
        assertEquals("出港排班有变更", shadowOf(n).getContentText().toString());
        assertNotNull(n.contentIntent);
        assertEquals(1, badge());

        // a notification the push service showed is stored too
        feedback("showed", "公告", "id:1002|content:{\"messageType\":\"3\",\"messageFeedbackId\":\"7\"}");
        assertEquals("保存数据成功", lastToast());
        assertEquals(2, stored().size());
        assertEquals(1002L, stored().get(0).getMessageId());
        assertEquals(1, stored().get(0).getType());
        assertEquals(2, badge());
        assertEquals("2", tileCount(menu)); // the open menu's tile counts them
    }

    @Test
    public void offlineAndUnreadableMessagesAreDroppedWithoutConfirm() throws Exception {
        String body = encrypted("id:1001|content:" + TEAM5);
        // offline: dropped before decryption
        PdaApplication.pdaApp.isOnline = false;
        push("排班通知", body);
        PdaApplication.pdaApp.isOnline = true;
        // outside production the private key is the placeholder: nothing can be decrypted
        PdaApplication.DEFAULT_PRIVATE_KEY = "YOUR_DEFAULT_PRIVATE_KEY";
        push("排班通知", body);
        push("排班通知", "not encrypted");

        // None of the three attempts leaves a row, a confirm or a badge count.
        assertTrue(stored().isEmpty());
        assertEquals(0, confirms());
        assertEquals(0, badge());
    }

    @Test
    public void aRedeliveredMessageIsStoredOnce() throws Exception {
        String body = encrypted("id:1001|content:" + TEAM5);
        push("排班通知", body);
        // The repeated body carries the same id 1001 and is not stored a second time.
        push("排班通知", body);
        assertEquals(1, stored().size());
    }

    @Test
    public void openingANotificationRoutesByTypeAndLowersTheBadge() throws Exception {
        push("排班通知", encrypted("id:1001|content:" + TEAM5));
        // Replacing 88 changes messageFeedbackId, so the second message differs in content as well
        // as in id.
        push("排班通知", encrypted("id:1003|content:" + TEAM5.replace("88", "89")));
        assertEquals(2, badge());

        // A clicked type 1 message opens PushDetailActivity with its JSON as content and the
        // feedback title as headerTitle.
        feedback("clicked", "工作单", "id:1004|content:{\"messageType\":\"1\",\"messageFeedbackId\":\"9\",\"scheduleId\":\"5\",\"teamId\":\"152\"}");
        Intent i = nextStarted();
        assertEquals(PushDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("5", new org.json.JSONObject(i.getStringExtra("content")).getString("scheduleId"));
        assertEquals("工作单", i.getStringExtra("headerTitle"));
        // Each opened notification lowers the count by one: 2 to 1 here, then 1 to 0.
        assertEquals(1, badge());

        feedback("clicked", "排班", "id:1005|content:" + TEAM5);
        assertEquals(PushDetailListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, badge());

        // the next message counts on from what is left, not from the old total
        push("排班通知", encrypted("id:1006|content:" + TEAM5));
        // Global.count starts at 0 in PushTestBase and follows the badge down, so the new push
        // makes both 1.
        assertEquals(1, badge());
        assertEquals(1, Global.count);
        // A plain push starts no activity, so no Intent is waiting.
        assertNull(nextStarted());
    }
}
