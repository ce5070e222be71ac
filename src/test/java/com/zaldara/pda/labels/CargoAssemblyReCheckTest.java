/*
 * Drives the container re-check screen against the shared state. A pack is seeded into AKE30001CZ,
 * and the scale and container codes are entered by leaving their fields. The screen then fills
 * flight CZ3201 and a locked HAK destination. The first test weighs, confirms the build, opens the
 * review screen from the intent the screen fires, uploads the manifest and waits for a new printed
 * label. The second checks that a zero reading is refused, and that a prebuilt container uploaded
 * without a scale reaches the manifest but prints nothing. Seeding has to come before loaded,
 * which starts the screen.
 */
package com.zaldara.pda.labels;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldara.pda.R;
import com.zaldara.pda.assembly.CargoAssemblyReCheckActivity;
import com.zaldara.pda.assembly.CargoAssemblyReviewReCheckActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Weigh an assembled container [PDA26], build it, put it on the manifest and tag it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CargoAssemblyReCheckTest extends LabelsTestBase {

    /**
     * Builds an ordered map from alternating keys and values, so kv needs an even length: map("a",
     * 1, "b", 2) gives {a=1, b=2}. A repeated key overwrites the value but keeps its first
     * position.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    /** AKE30001CZ (on CZ3201 to HAK) holding a pack of all ten pieces of 784-77777770, as the piece assembly leaves it. */
    @SuppressWarnings("unchecked")
    static void packedContainer() {
        // Points the labels state at this container and appends one ten-piece pack to the row's
        // own packs list, which the screen then lists as its single received entry.
        State.map("labels").put("hakContainer", "AKE30001CZ");
        ((List<Object>) row("AKE30001CZ").get("packs")).add(map("awbPrefix", "784", "awbNo", "77777770",
                "awbPostfix", "00000000", "isWhole", "1", "piece", "10", "awbPiece", "10", "piecesPackId", 4001,
                "cargoId", 2001, "cargoContainerId", 3001));
    }

    void leave(CargoAssemblyReCheckActivity a, int id, String text) {
        EditText et = (EditText) a.findViewById(id);
        et.setText(text);
        // Calls the focus listener with hasFocus false, as leaving the field would, because the
        // lookups run on losing focus rather than on typing; settle then lets that work finish.
        et.getOnFocusChangeListener().onFocusChange(et, false);
        settle();
    }

    CargoAssemblyReCheckActivity loaded(boolean withScale) {
        CargoAssemblyReCheckActivity a = start(CargoAssemblyReCheckActivity.class);
        // Entered only when withScale is true; the second test passes false, so its upload reaches
        // the manifest without a tag.
        if (withScale) leave(a, R.id.etCScalesCode, "WEI01");
        leave(a, R.id.etContainerCode, "AKE30001CZ");
        awaitText(a, R.id.etFlightNo, "CZ3201");
        Spinner dest = (Spinner) a.findViewById(R.id.spFlightDest);
        assertEquals("HAK", dest.getSelectedItem());
        assertFalse(dest.isEnabled());
        return a;
    }

    @Test
    public void weighsBuildsUploadsAndTagsTheContainer() {
        packedContainer();
        StubServer.setWeight(300);
        CargoAssemblyReCheckActivity a = loaded(true);
        assertEquals(1, ((ListView) a.findViewById(R.id.lsReceived)).getAdapter().getCount());

        click(a, R.id.btnGetWeight);
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, WAIT);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(result).getItems();
        assertEquals("本次称重：300.00", items[0].toString());
        assertEquals("容器自重：80.00", items[1].toString());
        assertEquals("误差：20.00", items[4].toString());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the total weight reads 220.0, which matches the 300.00 weighed less
        // the 80.00 tare shown in the dialog, and the pack leaves the received list, so it ends
        // empty.
        awaitText(a, R.id.tvShowTotalPiece, "10");
        assertEquals("220.0", text(a, R.id.tvShowTotalWeight));
        assertEquals(0, ((ListView) a.findViewById(R.id.lsReceived)).getAdapter().getCount());

        click(a, R.id.btnReview);
        // The review button only fires an intent, so the test starts the review screen with it and
        // checks that the screen lists the one container.
        Intent review = nextStarted();
        assertEquals("AKE30001CZ", review.getStringExtra("hakCargoContainer"));
        CargoAssemblyReviewReCheckActivity r = start(CargoAssemblyReviewReCheckActivity.class, review);
        until(() -> ((ListView) r.findViewById(R.id.lvContainers)).getAdapter() != null, WAIT);
        assertEquals(1, ((ListView) r.findViewById(R.id.lvContainers)).getAdapter().getCount());

        int before = printed();
        click(a, R.id.btnUpManifest);
        // Images from earlier tests remain, so the count is compared with the value taken just
        // before the upload.
        until(() -> printed() > before, WAIT);
        awaitText(a, R.id.etContainerCode, "");
        assertEquals(Boolean.TRUE, row("AKE30001CZ").get("uploaded"));
        assertTrue(((Number) row("AKE30001CZ").get("reCheckWeight")).doubleValue() > 0);
    }

    @Test
    public void aZeroWeightIsRefusedAndNoScaleMeansNoTag() {
        packedContainer();
        StubServer.setWeight(0);
        CargoAssemblyReCheckActivity a = loaded(true);
        click(a, R.id.btnGetWeight);
        awaitToast("重量小于或等于0，取重失败");

        // built before, uploaded without a scale: the manifest takes it, the tag is not printed
        @SuppressWarnings("unchecked")
        List<Object> packs = (List<Object>) row("AKE30001CZ").get("packs");
        List<Object> built = new ArrayList<>();
        for (Object p : packs) {
            Map<String, Object> line = new LinkedHashMap<>((Map<String, Object>) p);
            line.put("weight", "200.00");
            line.put("isWhole", true);
            built.add(line);
        }
        row("AKE30001CZ").put("assembled", built);
        packs.clear();
        row("AKE30001CZ").put("hasCargoContainer", 1);
        CargoAssemblyReCheckActivity b = loaded(false);
        int before = printed();
        click(b, R.id.btnUpManifest);
        awaitToast("要打印挂牌请先输入有效的磅秤");
        assertEquals(Boolean.TRUE, row("AKE30001CZ").get("uploaded"));
        assertEquals(before, printed());
    }
}
