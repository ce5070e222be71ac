/*
 * Covers warehouse mail pulls. A whole pull starts from a flight's route list, a part pull takes
 * mail added from another flight's list, and a container that is being loaded must be
 * force-released before mail can be added. Each child screen is opened from the intent its parent
 * fired, and back() returns its result to the parent. Success is read from the stub's
 * mailDrawBacks counter.
 */
package com.zaldara.pda.withdraw;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.ForcedContainerReleaseActivity;
import com.zaldara.pda.activity.drawback.mail.MailDrawBackActivity;
import com.zaldara.pda.activity.drawback.mail.MailDrawBackAddMailActivity;
import com.zaldara.pda.activity.drawback.mail.MailPartDrawBackContainerInfoActivity;
import com.zaldara.pda.activity.drawback.mail.MailWholeDrawBackActivity;
import com.zaldara.pda.activity.drawback.model.DrawBackPartContainerInfo;
import com.zaldara.pda.model.drawback.DrawBackContainerAwbInfo;

import org.junit.Test;

import java.util.HashMap;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Warehouse mail pull [PDA15]: whole pull, part pull, adding mail from a flight's manifest. */
public class WarehouseMailPullTest extends WithdrawTestBase {

    @Test
    public void pullsAWholeMailContainer() {
        MailDrawBackActivity a = open(MailDrawBackActivity.class, new Intent()); // DrawBackSelectActivity, tile PDA15
        type(a, R.id.etFlightNo, "CZ3101");
        click(a, R.id.btnQuery);
        ListView routes = a.findViewById(R.id.lvRoutes);
        longClickRow(routes, 5); // SHA: PMC45678CZ, whole container
        Intent wholeIntent = started(MailWholeDrawBackActivity.class);
        MailWholeDrawBackActivity whole = open(MailWholeDrawBackActivity.class, wholeIntent);
        ListView mail = whole.findViewById(R.id.lvContainers);
        // The whole-pull screen lists three mail rows for the container, and row 1 is of type 快件.
        assertEquals(3, mail.getAdapter().getCount());
        View row = mail.getAdapter().getView(1, null, mail);
        assertEquals("快件", ((TextView) row.findViewById(R.id.mailType)).getText().toString());

        // Offloading records one mail pull and closes the screen. The toast then appears on the
        // parent once the result comes back.
        click(whole, R.id.btnOffLoaded);
        assertEquals(1, State.map("withdraw").get("mailDrawBacks"));
        assertTrue(whole.isFinishing());
        back(wholeIntent);
        assertEquals("拉货成功", lastToast());
    }

    /** The part pull screen for mail, opened with the intent DrawBackContainerHandleActivity gives. */
    private MailPartDrawBackContainerInfoActivity partPull(String containerCode, String drawWeight) {
        // The same data the container-handling screen would pass: a mail pull with the given
        // container and weighed amount, flag "0" and no flight destinations.
        DrawBackPartContainerInfo info = new DrawBackPartContainerInfo();
        info.setContainerCode(containerCode);
        info.setDrawWeight(drawWeight);
        info.setDrawBackType("mail");
        info.setPDAAllContainerFlag("0");
        info.setFlightDestMap(new HashMap<String, String>());
        return open(MailPartDrawBackContainerInfoActivity.class,
                new Intent().putExtra("DRAW_BACK_PART_CONTAINER_KEY", info));
    }

    @Test
    public void addsMailOfAFlightToAPartPull() {
        MailPartDrawBackContainerInfoActivity p = partPull("AKE23456CZ", "178");
        // In a mail pull, the fourth row's label reads 类型.
        assertEquals("类型", text(p, R.id.row4Desc));
        click(p, R.id.btnAddAwb);
        Intent addIntent = started(MailDrawBackAddMailActivity.class);

        MailDrawBackAddMailActivity add = open(MailDrawBackAddMailActivity.class, addIntent);
        EditText flight = add.findViewById(R.id.etFlightNo);
        // The flight number is typed while the field has focus, and focus is then taken away. That
        // focus change is what loads the flight's destinations into the spinner.
        flight.requestFocus();
        flight.setText("CZ3103");
        flight.clearFocus();
        settle();
        Spinner dest = add.findViewById(R.id.etFlightDest);
        assertEquals("SHA", dest.getItemAtPosition(1));
        dest.setSelection(1);
        click(add, R.id.btnQuery);
        ListView rows = add.findViewById(R.id.lvContainers);
        assertEquals(4, rows.getAdapter().getCount()); // two containers, each a title row and its mail
        int pick = 0;
        while (((DrawBackContainerAwbInfo) rows.getAdapter().getItem(pick)).getWeight() != 180) pick++;
        clickRow(rows, pick);
        DrawBackContainerAwbInfo picked = (DrawBackContainerAwbInfo) rows.getAdapter().getItem(pick);
        click(add, R.id.btn_add);
        // The add screen returns 1001 when mail has been picked.
        assertEquals(1001, resultCode(add));
        back(addIntent);

        ListView list = p.findViewById(R.id.lvContainers);
        // The part pull now shows two rows, and the first is the waybill just picked.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(picked.getAwbNo(), ((DrawBackContainerAwbInfo) list.getAdapter().getItem(0)).getAwbNo());
        click(p, R.id.btnOffLoaded); // 180 kg of mail against 178 kg weighed
        assertEquals(1, State.map("withdraw").get("mailDrawBacks"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void aForcedReleaseLetsMailBeAdded() {
        MailPartDrawBackContainerInfoActivity p = partPull("PMC45678CZ", "405");
        // Opening a part pull for this container first asks whether to release it.
        assertEquals("是否释放容器？", alertMessage());
        confirm();                                  // refused: the container is being loaded
        Intent forcedIntent = started(ForcedContainerReleaseActivity.class);
        ForcedContainerReleaseActivity forced = open(ForcedContainerReleaseActivity.class, forcedIntent);
        // The release screen needs the container code typed again as confirmation.
        type(forced, R.id.etContainerCodeConfirm, "PMC45678CZ");
        click(forced, R.id.btnRelease);
        assertEquals("强制释放成功", lastToast());
        forced.finish();
        back(forcedIntent);
        // After the forced release comes back, the part pull lets mail be added.
        assertTrue(p.findViewById(R.id.btnAddAwb).isEnabled());
    }
}
