/*
 * Covers the warehouse cargo pull. CargoDrawBackActivity lists a flight's containers by route, and
 * a long press opens a whole-container pull. Weighing, handling and part pulls go through
 * DrawBackContainerWeightActivity, DrawBackContainerHandleActivity and
 * CargoPartContainerInfoActivity. Every path ends at DrawBackSelectReasonActivity, which receives
 * a DrawBackRequest in the "cargoOffLoadedExtra" extra. Several tests open a later screen directly
 * with the extra its caller passes, built by part() or weighInfo(). The 800dp screen height lets
 * ListView.getChildAt reach the rows being checked, since a ListView only has child views for the
 * rows that fit on screen. Server calls are counted in the "withdraw" State map.
 */
package com.zaldara.pda.withdraw;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.drawback.DrawBackContainerHandleActivity;
import com.zaldara.pda.activity.drawback.DrawBackContainerWeightActivity;
import com.zaldara.pda.activity.drawback.cargo.CargoDrawBackActivity;
import com.zaldara.pda.activity.drawback.cargo.CargoPartContainerInfoActivity;
import com.zaldara.pda.activity.drawback.cargo.CargoWholeDrawBackActivity;
import com.zaldara.pda.activity.drawback.cargo.DrawBackSelectReasonActivity;
import com.zaldara.pda.activity.drawback.common.DrawBackConstantState;
import com.zaldara.pda.activity.drawback.model.DrawBackPartContainerInfo;
import com.zaldara.pda.activity.drawback.model.DrawBackWholeContainerInfo;
import com.zaldara.pda.model.drawback.CargoOffLoadedContainerInfo;
import com.zaldara.pda.model.drawback.DrawBackContainerAwbInfo;
import com.zaldara.pda.model.drawback.DrawBackRequest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Warehouse cargo pull [PDA14]: query, whole pull with a reason, weigh, decide, part pull of waybills. */
@Config(qualifiers = "h800dp")
public class WarehouseCargoPullTest extends WithdrawTestBase {

    private CargoDrawBackActivity queried() {
        // The query runs as soon as the flight is typed and the button is clicked; later screens
        // depend on the list this fills.
        CargoDrawBackActivity a = open(CargoDrawBackActivity.class, new Intent()); // DrawBackSelectActivity, tile PDA14
        type(a, R.id.etFlightNo, "CZ3101");
        click(a, R.id.btnQuery);
        return a;
    }

    private static String code(ListView l, int i) {
        // The cast throws if the adapter holds anything but CargoOffLoadedContainerInfo rows.
        return ((CargoOffLoadedContainerInfo) l.getAdapter().getItem(i)).getContainerCode();
    }

    private static DrawBackRequest request(Intent reasons) {
        return (DrawBackRequest) reasons.getSerializableExtra("cargoOffLoadedExtra");
    }

    @Test
    public void pullsAWholeContainerWithItsReason() {
        CargoDrawBackActivity a = queried();
        ListView routes = a.findViewById(R.id.lvRoutes);
        // The six rows mix kinds: a PEK route row at 0, container PMC12345CZ at 1 and a cart row
        // "2车" at 2, which reports one part pull.
        assertEquals(6, routes.getAdapter().getCount());
        assertEquals("PEK", code(routes, 0));
        assertEquals("PMC12345CZ", code(routes, 1));
        assertEquals("2车", code(routes, 2));
        assertEquals("1", ((CargoOffLoadedContainerInfo) routes.getAdapter().getItem(2)).getPartDrawNum());
        assertEquals("2470.5", text(a, R.id.offLoadedTotalWeight));
        assertEquals("4", text(a, R.id.offLoadedTotalNum));

        // A long press on row 1, the PMC container, starts the whole-container pull.
        longClickRow(routes, 1);
        Intent wholeIntent = started(CargoWholeDrawBackActivity.class);
        CargoWholeDrawBackActivity whole = open(CargoWholeDrawBackActivity.class, wholeIntent);
        ListView awbs = whole.findViewById(R.id.lvContainers);
        // Row 2 is the summary after the container's two waybills; it totals 14 pieces.
        DrawBackContainerAwbInfo total = (DrawBackContainerAwbInfo) awbs.getAdapter().getItem(2);
        assertEquals("汇总（2）", total.getAwbNo());
        assertEquals(14, total.getPiece());

        click(whole, R.id.btnOffLoaded);
        Intent reasonIntent = started(DrawBackSelectReasonActivity.class);
        DrawBackRequest req = request(reasonIntent);
        assertEquals("CZ3101", req.getFlightNo());
        assertEquals("PEK", req.getFlightDest());
        // "1" marks a whole-container pull, and both waybills go in as split entities.
        assertEquals("1", req.getAllContainerFlag());
        assertEquals(2, req.getDepartManifestSplitEntityList().size());

        DrawBackSelectReasonActivity reasons = open(DrawBackSelectReasonActivity.class, reasonIntent);
        click(reasons, R.id.btFinish); // the route's saved reason "/无舱位" is ticked already
        assertEquals(1, State.map("withdraw").get("cargoDrawBacks"));
        assertTrue(reasons.isFinishing());
        // back() hands the reason screen's result to the container screen, and that screen
        // finishing shows the success reached it.
        back(reasonIntent);
        assertTrue(whole.isFinishing()); // the pull went through: the container's screen closes too
        back(wholeIntent);
        assertEquals("拉货成功", lastToast()); // and the list is queried again
        // After the query runs again, the pulled container is flagged with 1.
        assertEquals(1, ((CargoOffLoadedContainerInfo) routes.getAdapter().getItem(1)).getDrawBackFlag());
    }

    @Test
    public void weighsDecidesAndPullsPartOfAContainer() {
        CargoDrawBackActivity a = queried();
        click(a, R.id.btnAddContainer);
        // started() takes the intent the add button sent, and the weighing screen is opened with
        // it.
        DrawBackContainerWeightActivity w = open(DrawBackContainerWeightActivity.class, started(DrawBackContainerWeightActivity.class));
        // The scale is scanned first and the container second; the container's tare then fills in
        // as 80.
        scan("WEI|WEI01");
        scan("AKE23456CZ");
        assertEquals("80", text(w, R.id.etContainerWeight));
        StubServer.setWeight(485);
        click(w, R.id.btnGetWeight);
        assertEquals("485.0", text(w, R.id.etScalesGetWeight));
        // The cargo weight is the scale reading less the tare: 485 - 80 = 405.
        assertEquals("405.0", text(w, R.id.etCargoOffLoadedGetWeight));
        click(w, R.id.btnConfirm);
        assertEquals(1, State.map("withdraw").get("weightSaves"));

        DrawBackContainerHandleActivity h = open(DrawBackContainerHandleActivity.class, started(DrawBackContainerHandleActivity.class));
        // The handling screen shows the saved weight with two decimals, while the weighing screen
        // showed one.
        assertEquals("405.00", text(h, R.id.etDrawWeight)); // as saved: the scale's 485 less the tare
        assertEquals("405.0", text(h, R.id.etWeightDiff));
        assertEquals("该容器已称重，未做拉货处理", text(h, R.id.text));
        click(h, R.id.addPullIn);
        CargoPartContainerInfoActivity p = open(CargoPartContainerInfoActivity.class, started(CargoPartContainerInfoActivity.class));
        // Add is enabled because the container holds no waybills, so waybills are entered by hand.
        assertTrue(p.findViewById(R.id.btnAddAwb).isEnabled()); // empty container: manual mode

        click(p, R.id.btnAddAwb);
        AlertDialog d = alert();
        ((EditText) d.findViewById(R.id.etAwbNo)).setText("44445671");
        d.findViewById(R.id.etAwbNo).requestFocus();
        // Moving the focus from the waybill field to the piece field starts the manifest lookup,
        // and settle() lets it answer before the spinner is read.
        d.findViewById(R.id.etPiece).requestFocus();
        settle();
        Spinner manifests = d.findViewById(R.id.flightSp);
        assertEquals(2, manifests.getCount());
        assertTrue(String.valueOf(manifests.getItemAtPosition(0)).endsWith("/CZ3101"));
        ((EditText) d.findViewById(R.id.etPiece)).setText("8");
        // The weight field fills in from the piece count.
        assertEquals("400.00", ((EditText) d.findViewById(R.id.etWeight)).getText().toString());
        d.findViewById(R.id.sure).performClick();
        ListView rows = p.findViewById(R.id.lvContainers);
        assertEquals(2, rows.getAdapter().getCount());

        click(p, R.id.btnOffLoaded);
        DrawBackRequest req = request(started(DrawBackSelectReasonActivity.class));
        assertEquals("PEK", req.getFlightDest());
        // The reason comes from the route's saved "/无舱位", "0" marks a part pull, and batch id 7004
        // comes from the manifest entry picked.
        assertEquals("/无舱位", req.getReason());
        assertEquals("0", req.getAllContainerFlag());
        assertEquals(7004L, req.getDepartManifestSplitEntityList().get(0).getContainerInfoBatchID());
    }

    /**
     * Builds the part-pull extra for a cargo container on CZ3101 today, mapping PEK to "/无舱位".
     * drawWeight is the weighed weight that the entered waybills are checked against.
     */
    private static DrawBackPartContainerInfo part(String code, String drawWeight) {
        DrawBackPartContainerInfo i = new DrawBackPartContainerInfo();
        i.setContainerCode(code);
        i.setFlightNo("CZ3101");
        i.setFlightDate(UnderAircraftPullTest.today());
        i.setDrawWeight(drawWeight);
        i.setDrawBackType("cargo");
        i.setPDAAllContainerFlag("0");
        Map<String, String> reasons = new HashMap<>();
        reasons.put("PEK", "/无舱位");
        i.setFlightDestMap(reasons);
        return i;
    }

    @Test
    public void partPullMustMatchTheWeighedWeightWithin50Kg() {
        Intent i = new Intent().putExtra("DRAW_BACK_PART_CONTAINER_KEY", part("AKE23456CZ", "340"));
        CargoPartContainerInfoActivity p = open(CargoPartContainerInfoActivity.class, i);
        click(p, R.id.btnAddAwb);
        AlertDialog d = alert();
        ((EditText) d.findViewById(R.id.etAwbNo)).setText("44445671");
        d.findViewById(R.id.etAwbNo).requestFocus();
        d.findViewById(R.id.etPiece).requestFocus();
        settle();
        ((EditText) d.findViewById(R.id.etPiece)).setText("9");
        // Nine pieces exceed the manifest, so the add is refused; the dialog stays open and eight
        // pieces are then accepted.
        d.findViewById(R.id.sure).performClick();
        assertEquals("件数或者重量不能大于舱单件数或重量，不允许添加", lastToast());
        ((EditText) d.findViewById(R.id.etPiece)).setText("8");
        d.findViewById(R.id.sure).performClick();

        // 400 - 340 = 60 kg, which is beyond the 50 kg allowed.
        click(p, R.id.btnOffLoaded); // 400 kg against 340 kg weighed
        assertEquals("总重量与容器拉货重量误差超出正负50公斤，不允许拉货", lastToast());
        // Null: no reason screen was started.
        assertNull(nextStarted());
    }

    @Test
    public void aContainerWithWaybillsAsksToReleaseFirst() {
        Intent i = new Intent().putExtra("DRAW_BACK_PART_CONTAINER_KEY", part("PMC12345CZ", "620"));
        CargoPartContainerInfoActivity p = open(CargoPartContainerInfoActivity.class, i);
        // Add is disabled because the container still holds waybills, and a release prompt
        // appears; only its first six characters are compared.
        assertFalse(p.findViewById(R.id.btnAddAwb).isEnabled());
        assertEquals("是否释放容器", alertMessage().substring(0, 6));
        confirm();
        assertTrue(lastToast().contains("该货卡不在当前城市"));
        assertNull(nextStarted()); // this error offers no forced release
    }

    @Test
    public void aReleaseFreesItsOwnContainerOnly() {
        open(CargoPartContainerInfoActivity.class,
                new Intent().putExtra("DRAW_BACK_PART_CONTAINER_KEY", part("PAG34567CZ", "236.5")));
        // Confirming the release prompt frees PAG34567CZ.
        confirm();
        assertEquals("释放成功", lastToast());
        DrawBackContainerWeightActivity w = open(DrawBackContainerWeightActivity.class,
                new Intent().putExtra("DRAW_BACK_CONTAINER_WEIGHT_EXTRA", weighInfo()));
        scan("WEI|WEI01");
        scan("AKE23456CZ"); // looked up after the release, still on CZ3101
        assertEquals("80", text(w, R.id.etContainerWeight));
    }

    @Test
    public void aTareMustBeAPositiveNumberBeforeReading() {
        Intent i = new Intent().putExtra("DRAW_BACK_CONTAINER_WEIGHT_EXTRA", weighInfo());
        DrawBackContainerWeightActivity w = open(DrawBackContainerWeightActivity.class, i);
        scan("WEI|WEI01");
        scan("AKE19999CZ"); // no tare on record: editable, "0"
        // A prompt may appear after the lookup; it is dismissed only if one is showing.
        if (alert() != null && alert().isShowing()) confirm();
        EditText tare = w.findViewById(R.id.etContainerWeight);
        assertTrue(tare.isEnabled());
        StubServer.setWeight(300);
        // Both a zero tare and a non-numeric tare are rejected before the scale is read, so the
        // scale field stays empty.
        for (String t : new String[]{"0", "abc"}) {
            tare.setText(t);
            click(w, R.id.btnGetWeight);
            assertEquals("请确认容器自重的值有效", lastToast());
            assertEquals("", text(w, R.id.etScalesGetWeight));
        }
        tare.setText("75");
        click(w, R.id.btnGetWeight);
        // 300 - 75 = 225.
        assertEquals("225.0", text(w, R.id.etCargoOffLoadedGetWeight));
    }

    /**
     * A minimal weighing extra: cargo on CZ3101 today with an empty destination-reason map.
     */
    private static com.zaldara.pda.activity.drawback.model.DrawBackContainerWeightInfo weighInfo() {
        com.zaldara.pda.activity.drawback.model.DrawBackContainerWeightInfo i =
                new com.zaldara.pda.activity.drawback.model.DrawBackContainerWeightInfo();
        i.setFlightNo("CZ3101");
        i.setFlightDate(UnderAircraftPullTest.today());
        i.setDrawBackType("cargo");
        i.setFlightDestMap(new HashMap<String, String>());
        return i;
    }

    @Test
    public void anUnweighedContainerCannotBePulled() {
        com.zaldara.pda.activity.drawback.model.DrawBackContainerHandleInfo info =
                new com.zaldara.pda.activity.drawback.model.DrawBackContainerHandleInfo();
        info.setContainerCode("PMC12345CZ");
        info.setDrawBackType("cargo");
        DrawBackContainerHandleActivity h = open(DrawBackContainerHandleActivity.class,
                new Intent().putExtra("DRAW_BACK_HANDLE_CONTAINER_KEY", info));
        // With no weighing on record, both the upload and the part-pull actions are disabled.
        assertEquals("该容器未称重", text(h, R.id.text));
        assertFalse(h.findViewById(R.id.btUpLoad).isEnabled());
        assertFalse(h.findViewById(R.id.addPullIn).isEnabled());
    }

    @Test
    public void aWholePullSkipsWaybillsOffTheManifest() {
        DrawBackWholeContainerInfo info = new DrawBackWholeContainerInfo();
        info.setContainerCode("PMC12346CZ");
        info.setFlightNo("CZ3101");
        info.setFlightDate(UnderAircraftPullTest.today());
        info.setFlightDep("CAN");
        info.setFlightDest("PEK");
        // The saved reason holds two entries separated by "/".
        info.setDrawBackReason("超载/临时减载/");
        info.setPDAAllContainerFlag("1");
        CargoWholeDrawBackActivity whole = open(CargoWholeDrawBackActivity.class,
                new Intent().putExtra("DRAW_BACK_WHOLE_CONTAINER_KEY", info));
        click(whole, R.id.btnOffLoaded); // its first waybill has no manifest
        Intent reasonIntent = started(DrawBackSelectReasonActivity.class);
        DrawBackRequest req = request(reasonIntent);
        assertEquals("CZ3101", req.getFlightNo());
        // Only one split entity is sent, because the waybill with no manifest is left out.
        assertEquals(1, req.getDepartManifestSplitEntityList().size());

        // the saved reason ticks 超载 and 其他, with its own text back in the field
        DrawBackSelectReasonActivity reasons = open(DrawBackSelectReasonActivity.class, reasonIntent);
        ListView lv = reasons.findViewById(R.id.lvReasons);
        assertEquals("临时减载", text(reasons, R.id.etOthers));
        // Row 2 is ticked and row 0 is not.
        assertTrue(((android.widget.CheckBox) lv.getChildAt(2).findViewById(R.id.check)).isChecked());
        assertFalse(((android.widget.CheckBox) lv.getChildAt(0).findViewById(R.id.check)).isChecked());
        click(reasons, R.id.btFinish);
        DrawBackConstantState state = (DrawBackConstantState) resultData(reasons).getSerializableExtra("cargoOffLoadedState");
        // The reason screen's result reports the pull as done through isOffLoaded = 1.
        assertEquals(1, state.isOffLoaded);
    }
}
