/*
 * Exercises the pull of cargo under the aircraft. Tags arrive as scanned QR labels built by
 * label(). The screen groups them into destination tabs, each with its own segment weight and
 * return count, and confirming passes the segments and the total weight to
 * MachineDropDownGoodsReasonActivity. That screen is then opened with the very intent it was
 * started with, so the data moves between the two screens as it would on the device. Submissions
 * are counted in the "withdraw" State map.
 */
package com.zaldara.pda.withdraw;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.drawback.flight.MachineDropDownGoodsActivity;
import com.zaldara.pda.activity.drawback.flight.MachineDropDownGoodsReasonActivity;
import com.zaldara.pda.model.HandTagData;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Pull cargo under the aircraft [PDA11]: scanned tags by destination, weights, reasons, submit. */
public class UnderAircraftPullTest extends WithdrawTestBase {

    static String today() {
        // Labels carry today's date, so the date assertions are built from the same value.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** A container's QR label as QRCodePrintMode prints it. */
    static String label(String code, String flight, String dest) {
        // The fields are joined by "$" between START and END markers; only the container code,
        // flight, destination and the two dates vary between calls.
        return "START$" + code + "$" + flight + "$" + today() + "$CAN$" + dest + "$10$300$C$货运部$$" + today()
                + "$1$1001$300$0$0$N$END";
    }

    private MachineDropDownGoodsActivity open() {
        return open(MachineDropDownGoodsActivity.class, new Intent()); // DrawBackSelectActivity, tile PDA11
    }

    /** Types into a field the way the user does: focus it, type, and leave it later. */
    private static void enter(MachineDropDownGoodsActivity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        // The field is not unfocused here: whatever the test does next, such as another enter(), a
        // scan or a tab click, moves the focus away.
        e.setText(text);
    }

    private static TextView tab(MachineDropDownGoodsActivity a, String dest) {
        LinearLayout tabs = a.findViewById(R.id.arrCityLinearLayout);
        // The loop starts at 1, so the first child is never compared; it returns null when no tab
        // shows that destination.
        for (int i = 1; i < tabs.getChildCount(); i++)
            if (dest.equals(((TextView) tabs.getChildAt(i)).getText().toString())) return (TextView) tabs.getChildAt(i);
        return null;
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pullsTwoDestinationsWithReasons() {
        MachineDropDownGoodsActivity a = open();
        scan(label("PMC12345CZ", "CZ3101", "PEK"));
        assertEquals("CZ3101", text(a, R.id.flightNo));
        // substring(5) drops the "yyyy-" prefix, so for 2024-03-07 the screen is expected to show
        // "03-07".
        assertEquals(today().substring(5), text(a, R.id.date));
        ListView list = a.findViewById(R.id.pullinList);
        Map<String, String> row = (Map<String, String>) list.getAdapter().getItem(0);
        assertEquals("PMC12345CZ", row.get("Container"));
        assertEquals("A", row.get("Priority")); // the server's booking grade replaces the tag's "C"
        enter(a, R.id.segmentWeight, "12.5");
        enter(a, R.id.containerReturnNo, "2");

        scan(label("PMC45678CZ", "CZ3101", "SHA"));
        // A scan that adds a new destination opens that destination's tab with an empty weight
        // field.
        assertEquals("", text(a, R.id.segmentWeight));
        enter(a, R.id.segmentWeight, "7.6");
        enter(a, R.id.containerReturnNo, "1");
        tab(a, "PEK").performClick();
        assertEquals("12.5", text(a, R.id.segmentWeight));
        // Going back to PEK restores its 12.5, and the total adds both segments: 12.5 + 7.6 =
        // 20.1.
        assertEquals("20.1", text(a, R.id.totalweight));

        click(a, R.id.btnConfirm);
        Intent reasons = started(MachineDropDownGoodsReasonActivity.class);
        List<HandTagData> segments = (List<HandTagData>) reasons.getSerializableExtra("key");
        assertEquals(2, segments.size());
        assertEquals("20.1", reasons.getStringExtra("totalWeight"));

        MachineDropDownGoodsReasonActivity r = open(MachineDropDownGoodsReasonActivity.class, reasons);
        r.findViewById(R.id.reson_one).performClick();
        // Ticking the eighth reason makes the free-text field required, so the first confirm
        // raises an alert and no offload is counted.
        r.findViewById(R.id.reson_eight).performClick();
        click(r, R.id.btnConfirm);
        assertEquals("请填写其它原因", alertMessage());
        assertNull(State.map("withdraw").get("offloads"));
        ((EditText) r.findViewById(R.id.otherResons)).setText("临时减载");
        click(r, R.id.btnConfirm);
        assertEquals("数据保存成功！", lastToast());
        assertEquals(1, State.map("withdraw").get("offloads"));
        // A save ends the reason screen with result code 1 and "200" under "result".
        assertEquals(1, resultCode(r));
        assertEquals("200", resultData(r).getStringExtra("result"));
    }

    @Test
    public void refusesAnotherFlightARepeatAndAFourthDestination() {
        MachineDropDownGoodsActivity a = open();
        scan(label("PMC12345CZ", "CZ3101", "PEK"));
        // The same container scanned twice gives the duplicate toast.
        scan(label("PMC12345CZ", "CZ3101", "PEK"));
        assertEquals("容器号已存在，请勿重复添加", lastToast());
        // A label for another flight is refused while CZ3101 is on screen.
        scan(label("AKE10001CZ", "CZ3105", "PEK"));
        assertEquals("航班不一致，不允许添加。", lastToast());
        scan(label("AKE10002CZ", "CZ3101", "SHA"));
        scan(label("AKE10003CZ", "CZ3101", "SZX"));
        // PEK, SHA and SZX already fill the three segments, so a fourth destination is refused and
        // gets no tab.
        scan(label("AKE10004CZ", "CZ3101", "CTU"));
        assertEquals("每次拉货最多只能拉三个航段，请拉货完成后再进行下次拉货。", lastToast());
        assertNull(tab(a, "CTU"));

        click(a, R.id.btnConfirm); // the open segment SZX has no weight yet
        // The missing-weight alert names PEK, not the open SZX tab, and the list stays visible.
        assertEquals("请填写PEK航段总重", alertMessage());
        assertEquals(View.VISIBLE, a.findViewById(R.id.pullinList).getVisibility());
    }
}
