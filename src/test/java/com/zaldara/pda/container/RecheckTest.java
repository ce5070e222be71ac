/*
 * Tests the recheck screen, which weighs containers on a scale and compares the net weight with
 * the recorded one. Each test first scans a scale code, then a flatrack and containers, and before
 * each container scan, next tells the stub which container the coming form post concerns. The
 * scale reading is set with StubServer.setWeight and read when btnGetWeight is clicked, and saves
 * and logs are checked in the stub's container state.
 */
package com.zaldara.pda.container;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.NewCargoRecheckActivity;

import org.junit.Test;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recheck a container's weight [PDA05], and log the recheck of an unmanifested one. */
public class RecheckTest extends ContainerTestBase {

    private NewCargoRecheckActivity open() {
        // MainActivity.GetPermissionIntent("PDA05")
        NewCargoRecheckActivity a = start(NewCargoRecheckActivity.class, new Intent());
        // Scanning this code fills the scale field with the part after the bar, WEI01.
        scan("WEI|WEI01");
        return a;
    }

    /**
     * The difference field is marked by a plain red ColorDrawable background.
     */
    private static boolean red(Drawable d) {
        return d instanceof ColorDrawable && ((ColorDrawable) d).getColor() == Color.RED;
    }

    @Test
    public void weighsAndSavesTheRecheck() {
        NewCargoRecheckActivity a = open();
        assertEquals("WEI01", text(a, R.id.etScalesCode));
        scan("BT101");
        assertEquals("BT101", text(a, R.id.etCarriageCode));
        // Scanning the flatrack fills in its weight, 50.0, and adds the code to the suggestions.
        assertEquals("50.0", text(a, R.id.etFlatrackWeight));
        assertTrue(autocompleteHas("BT101"));
        next("AKE10001CZ");
        scan("AKE10001CZ");
        assertEquals("AKE10001CZ", text(a, R.id.etConCode1));
        // The container's tare, 80.0, is filled in from the lookup.
        assertEquals("80.0", text(a, R.id.etWeight1));

        StubServer.setWeight(590);
        click(a, R.id.btnGetWeight);
        assertEquals("590.0", text(a, R.id.etWeightFromScales));
        assertEquals("460.00", text(a, R.id.etNetWeight));      // 590 - 80 tare - 50 flatrack
        assertEquals("10.00", text(a, R.id.etWeightDiff));      // 460 - 450 recorded

        click(a, R.id.btn_save);
        // After saving, the codes are cleared and the stub row's reCheckWeight is 450.
        confirm();
        assertEquals(a.getString(R.string.save_success), lastToast());
        assertEquals("", text(a, R.id.etConCode1));
        assertEquals("", text(a, R.id.etCarriageCode));
        assertEquals(450.0, ((Number) row("AKE10001CZ").get("reCheckWeight")).doubleValue(), 0.001);

        next("AKE10001CZ");
        scan("AKE10001CZ");
        // For a container already rechecked the screen asks first, and confirming loads it again.
        assertTrue(alertMessage().contains("此容器已复磅，是否再次复磅"));
        confirm();
        assertEquals("AKE10001CZ", text(a, R.id.etConCode1));
    }

    @Test
    public void differenceTurnsRedFromTwentyKilos() {
        NewCargoRecheckActivity a = open();
        next("AKE10002CZ");                                     // 120 kg recorded, tare 75
        scan("AKE10002CZ");
        StubServer.setWeight(214.99);
        click(a, R.id.btnGetWeight);
        // With no flatrack the net is 214.99 - 75 = 139.99, which is 19.99 over the recorded 120,
        // so the field is not red.
        assertEquals("19.99", text(a, R.id.etWeightDiff));
        assertFalse(red(((EditText) a.findViewById(R.id.etWeightDiff)).getBackground()));
        StubServer.setWeight(175);
        click(a, R.id.btnGetWeight);
        // 175 - 75 = 100 gives -20.00, which is red, so the limit is 20 kg in either direction and
        // includes 20 itself.
        assertEquals("-20.00", text(a, R.id.etWeightDiff));
        assertTrue(red(((EditText) a.findViewById(R.id.etWeightDiff)).getBackground()));
    }

    @Test
    public void unmanifestedContainerOnlyLogsTheRecheck() {
        NewCargoRecheckActivity a = open();
        next("AKE10004CZ");
        scan("AKE10004CZ");
        // Confirming only logs the recheck: recheckLogs becomes 1 and the code is cleared.
        assertEquals("容器AKE10004CZ未配载舱单，不能复磅，是否记录复磅日志？", alertMessage());
        confirm();
        assertEquals("保存记录成功", lastToast());
        assertEquals(1, State.map("container").get("recheckLogs"));
        assertEquals("", text(a, R.id.etConCode1));

        next("AKE10005CZ");                                     // label printed for another flight
        scan("AKE10005CZ");
        // This container is refused with a toast and the field is cleared.
        assertEquals("挂牌航班与配载航班不一致，不允许复磅", lastToast());
        assertEquals("", text(a, R.id.etConCode1));
    }

    @Test
    public void virtualContainerIsRecheckedAloneWithoutWeighing() {
        NewCargoRecheckActivity a = open();
        next("AKE19999CZ");
        scan("AKE19999CZ");
        // A virtual container fills in the scale reading itself, 60.0, with a zero difference.
        assertEquals("60.0", text(a, R.id.etWeightFromScales));
        assertEquals("0.00", text(a, R.id.etWeightDiff));
        next("AKE10002CZ");
        scan("AKE10002CZ");
        // A second container is refused while the first is virtual, and fetching a weight is
        // refused too.
        assertEquals("容器1是虚拟容器，只能单独复磅", lastToast());
        assertEquals("", text(a, R.id.etConCode2));
        click(a, R.id.btnGetWeight);
        assertEquals("虚拟容器不需要取重，可以直接复磅", lastToast());
        scan("BT101");                                          // it can't be weighed again
        assertEquals("60.0", text(a, R.id.etWeightFromScales));
    }

    @Test
    public void unknownFlatrackIsDroppedFromTheSuggestions() {
        NewCargoRecheckActivity a = open();
        android.database.sqlite.SQLiteDatabase d = android.database.sqlite.SQLiteDatabase.openDatabase(com.zaldara.pda.Global.DATA_PATH, null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE);
        // Puts BT999 into the suggestions table first, so the test can see the failed lookup
        // remove it.
        d.execSQL("insert into containerdata(containercode,containertype,containernum) values('BT999','CAR','999')");
        d.close();
        scan("BT999");
        // The server doesn't know this flatrack, so the field stays empty and the code is removed
        // from the suggestions.
        assertTrue(lastToast().contains("请通过容器单个操作界面新建容器"));
        assertEquals("", text(a, R.id.etCarriageCode));
        assertFalse(autocompleteHas("BT999"));
    }
}
