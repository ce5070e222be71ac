/*
 * Tests mail receive on NewEmailReceiveActivity and its review screen. form logs in as MAIL01 and
 * fills scale, flight and container with enter, so each lookup runs. pieces opens the dialog from
 * ltvPiece, types a count and confirms. Tests then weigh with a StubServer weight, save, wait for
 * a printed label, and check State's receive counters and the form fields. Others cover a second
 * scale's own form, container checks, bulk mail over 45 kg, and deleting review lines either
 * locally or on the server.
 */
package com.zaldara.pda.receive;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.receive.EmailReceiverReviewActivity;
import com.zaldara.pda.activity.receive.NewEmailReceiveActivity;
import com.zaldara.pda.model.CargoContainer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Mail receive: scale, flight, container, pieces and type, weigh, review, receive and the label. */
public class MailReceiveTest extends ReceiveTestBase {

    private NewEmailReceiveActivity form(String container) throws Exception {
        // Uses flight CZ3101.
        return form("CZ3101", container);
    }

    private NewEmailReceiveActivity form(String flight, String container) throws Exception {
        login("MAIL01");
        NewEmailReceiveActivity a = start(NewEmailReceiveActivity.class);
        // The fields go scale, flight, container, each naming the field focused next so its lookup
        // runs before the next field is filled.
        enter(a, R.id.etCScalesCode, "WEI01", R.id.etFlight_no);
        enter(a, R.id.etFlight_no, flight, R.id.etContainerCode);
        enter(a, R.id.etContainerCode, container, R.id.etCScalesCode);
        return a;
    }

    private void pieces(NewEmailReceiveActivity a, String n) {
        // Clicking the piece label opens the dialog whose etPiece takes the count.
        click(a, R.id.ltvPiece);
        ((EditText) alert().findViewById(R.id.etPiece)).setText(n);
        confirm();
    }

    @Test
    public void mailIsWeighedReceivedAndLabelled() throws Exception {
        NewEmailReceiveActivity a = form("AKE31001CZ");
        assertEquals("PEK", ((Spinner) a.findViewById(R.id.etFlightDest)).getSelectedItem());
        pieces(a, "3");
        StubServer.setWeight(25);
        click(a, R.id.btnGetWeight);
        // substring(5) drops the year and first dash, and the second dash is removed, so a
        // yyyy-MM-dd date becomes MMdd in the mail number PST-<flight><MMdd>01.
        String day = text(a, R.id.etFlightDate).substring(5).replace("-", "");
        assertEquals("PST-CZ3101" + day + "01", text(a, R.id.ltvAwbNo));
        assertEquals("25.00", text(a, R.id.tvShowTotalWeight));

        // The label count is taken before saving, so the wait sees the label printed afterwards.
        int labels = printedLabels();
        click(a, R.id.btn_save);
        until(() -> printedLabels() > labels, 10000);
        settle();
        assertEquals(1, State.counted("receive", "mailReceives"));
        assertEquals("", text(a, R.id.etContainerCode)); // printed: the form is reset
    }

    @Test
    public void aReceivedContainerLookedUpAgainIsOfferedItsFlightsSegments() throws Exception {
        NewEmailReceiveActivity a = form("CZ3103", "AKE31001CZ");
        Spinner dest = (Spinner) a.findViewById(R.id.etFlightDest);
        dest.setSelection(1); // SHA of PEK/SHA
        pieces(a, "2");
        StubServer.setWeight(20);
        click(a, R.id.btnGetWeight);
        int labels = printedLabels();
        click(a, R.id.btn_save);
        until(() -> printedLabels() > labels, 10000);
        settle();

        // The container just received is looked up again on the same flight, and the flight again
        // after it.
        enter(a, R.id.etContainerCode, "AKE31001CZ", R.id.etFlight_no);
        enter(a, R.id.etFlight_no, "CZ3103", R.id.etCScalesCode);
        assertEquals("收运成功", lastToast()); // not refused as off the flight's segments
        // Both segments are still offered in the spinner.
        assertEquals(2, dest.getCount());
    }

    @Test
    public void weighingWithTheCursorInAValidScaleFieldWeighs() throws Exception {
        NewEmailReceiveActivity a = form("AKE31001CZ");
        pieces(a, "1");
        // The cursor is left in the scale field, which holds a scale already looked up, and the
        // weighing must still take place.
        focus(a, R.id.etCScalesCode);
        StubServer.setWeight(12);
        click(a, R.id.btnGetWeight);
        assertEquals("12.00", text(a, R.id.tvShowTotalWeight));
    }

    @Test
    public void eachScaleKeepsItsOwnForm() throws Exception {
        NewEmailReceiveActivity a = form("AKE31001CZ");
        // Changing the scale while a form is filled asks for confirmation; after confirming, WEI02
        // shows a form of its own.
        enter(a, R.id.etCScalesCode, "WEI02", R.id.etContainerCode);
        assertEquals(a.getString(R.string.confirm_scale_change), alertMessage());
        confirm();
        assertEquals("", text(a, R.id.etContainerCode)); // WEI02 starts empty

        // Going back to WEI01 and confirming restores its container and flight from the cache.
        enter(a, R.id.etCScalesCode, "WEI01", R.id.etFlight_no);
        confirm();
        assertEquals("读取缓存信息成功", lastToast());
        assertEquals("AKE31001CZ", text(a, R.id.etContainerCode));
        assertEquals("CZ3101", text(a, R.id.etFlight_no));
    }

    @Test
    public void containerRules() throws Exception {
        // An own weight of 110 against a standard of 78 differs by 32 kg, over the 20 kg allowed,
        // so weighing is disabled.
        NewEmailReceiveActivity a = form("AKE31003CZ"); // own weight 110, standard 78
        assertTrue(alertMessage().contains("容器自重与标重误差超过20公斤"));
        assertFalse(a.findViewById(R.id.btnGetWeight).isEnabled());

        enter(a, R.id.etContainerCode, "PMC20001CZ", R.id.etCScalesCode); // holds cargo besides mail
        assertEquals("容器已组装有货物,是否释放?", alertMessage());
        // Releasing takes two confirmations before the server releases the cargo.
        confirm();
        confirm(); // 确认释放
        assertEquals("释放成功", lastToast());
        assertEquals("0", text(a, R.id.tvShowTotalPiece)); // looked up again: empty
        // After the release the container passes its checks, so weighing is enabled again.
        assertTrue(a.findViewById(R.id.btnGetWeight).isEnabled());
    }

    @Test
    public void bulkMailOver45KgIsRefused() throws Exception {
        NewEmailReceiveActivity a = form("AKE31001CZ");
        // sanBox switches to bulk with no container, and the flight is entered again after the
        // switch.
        a.findViewById(R.id.sanBox).performClick(); // 散货: no container
        settle();
        enter(a, R.id.etFlight_no, "CZ3101", R.id.etCScalesCode);
        pieces(a, "2");
        // 46 kg is over the 45 kg bulk limit for one waybill, so saving stops at an alert and no
        // receive is counted.
        StubServer.setWeight(46);
        click(a, R.id.btnGetWeight);
        click(a, R.id.btn_save);
        assertEquals("收运散货，同一票单必须在45KG以下。", alertMessage());
        assertEquals(0, State.counted("receive", "mailReceives"));
    }

    @Test
    public void reviewDeletesALineNotYetReceived() throws Exception {
        // Two lines are built by hand and passed in the Intent under the keys the review screen
        // reads.
        ArrayList<CargoContainer> lines = new ArrayList<>();
        for (String no : new String[]{"CZ3101010101", "CZ3101010104"}) {
            CargoContainer c = new CargoContainer();
            c.setAwbPrefix("PST");
            c.setAwbNo(no);
            c.setPiece(1);
            c.setWeight(10);
            lines.add(c);
        }
        // Only the first line is marked as from the server, with cargo id -1.
        lines.get(0).setFromServer(true);
        lines.get(0).setCargoId(-1);
        Intent i = new Intent().putExtra("cargo_receive", lines).putExtra("cargo+receive_container", "AKE31001CZ");
        EmailReceiverReviewActivity r = start(EmailReceiverReviewActivity.class, i);
        ListView list = r.findViewById(R.id.lvCargoReceiverReviewItem);
        // measure and layout make the ListView create the child views that the long clicks are
        // given.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Long-pressing row 1, the local line, and confirming removes it without a server call.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        confirm(); // a local line goes at once
        assertEquals(1, list.getAdapter().getCount());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        confirm(); // a received mail line is deleted on the server first
        assertEquals("删除成功", lastToast());
        assertEquals(0, list.getAdapter().getCount());
        // Only the server line reached the delete counter, so it reads 1.
        assertEquals(1, State.counted("receive", "mailDeletes"));
    }
}
