/*
 * Tests recording a container's own weight. fromMailScreen() fills the mail receive screen,
 * presses the update-weight button and returns the intent for UpdateContainerWeightActivity. Each
 * test starts that screen from the intent, confirms it and checks the stub server's container rows
 * and scale.
 */
package com.zaldara.pda.receive;

import android.app.Activity;
import android.content.Intent;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.receive.NewEmailReceiveActivity;
import com.zaldara.pda.activity.receive.UpdateContainerWeightActivity;
import com.zaldara.pda.activity.receive.compose.CargoReceiveActivity;

import org.junit.Test;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A container's own weight, weighed and recorded from the mail screen. */
public class UpdateContainerWeightTest extends ReceiveTestBase {

    private Intent fromMailScreen() throws Exception {
        login("MAIL01");
        NewEmailReceiveActivity mail = start(NewEmailReceiveActivity.class);
        enter(mail, R.id.etCScalesCode, "WEI01", R.id.etContainerCode);
        enter(mail, R.id.etContainerCode, "AKE31002CZ", R.id.etCScalesCode);
        StubServer.setWeight(79.5);
        click(mail, R.id.btnUpdateContainerWeight);
        Intent next = nextStarted();
        // Other intents started by the click are skipped until the update screen's intent turns
        // up.
        while (next != null && !UpdateContainerWeightActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = nextStarted();
        }
        assertEquals("CR003", next.getSerializableExtra("DRAW_BACK_PN_001"));
        return next;
    }

    @Test
    public void weighedOwnWeightIsRecorded() throws Exception {
        UpdateContainerWeightActivity a = start(UpdateContainerWeightActivity.class, fromMailScreen());
        // The screen shows the container's recorded weight, 81.0, next to the 79.5 that the scale
        // reads.
        assertEquals("81.0", text(a, R.id.etOriWeight));
        assertEquals("79.5", text(a, R.id.etChaWeight));
        click(a, R.id.btnConfirm);
        assertTrue(a.isFinishing());
        assertEquals(CargoReceiveActivity.UPDATE_CONTAINER_WEIGHT_RESULT_CODE, shadowOf(a).getResultCode());
        // The stub's containers table is searched for the weighed container, whose netWeight must
        // now equal the new reading.
        Object own = State.rows("containers").stream().filter(c -> "AKE31002CZ".equals(c.get("containerCode")))
                .findFirst().get().get("netWeight");
        assertEquals(79.5, ((Number) own).doubleValue(), 0.001);
        assertEquals(0, State.weight(), 0.001); // the scale is zeroed afterwards
    }

    @Test
    public void confirmNeedsAReadingAndDirectZeroingReachesTheScale() throws Exception {
        Intent intent = fromMailScreen();
        StubServer.setWeight(0);
        UpdateContainerWeightActivity a = start(UpdateContainerWeightActivity.class, intent);
        // With the scale at 0, no reading is filled in, and confirming is refused with a toast.
        assertEquals("", text(a, R.id.etChaWeight));
        click(a, R.id.btnConfirm);
        assertEquals("请先取重", lastToast());

        directScale();
        StubServer.setWeight(79);
        // The same intent is reused for a second screen that now reads the scale directly; that
        // path goes through ScaleOptService, which the test must run itself.
        UpdateContainerWeightActivity direct = start(UpdateContainerWeightActivity.class, intent);
        runScaleService();
        until(() -> !text(direct, R.id.etChaWeight).isEmpty(), 10000);
        click(direct, R.id.btnConfirm);
        // Confirming starts the service a second time, and the test waits until the stub scale
        // reads 0.
        runScaleService(); // the zeroing after the record
        until(() -> State.weight() == 0, 10000);
    }
}
