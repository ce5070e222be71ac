/*
 * Tests the Haikou receive screen and its received list. form logs in as HAK01, looks up scale
 * WEI01 and then the waybill; before the lookup it puts the waybill number in State's receive map
 * as hkNext. The screen's click handlers are called directly with a null View, each followed by
 * settle(), and results are read from text fields, alerts and State rows.
 */
package com.zaldara.pda.receive;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaldara.pda.R;
import com.zaldara.pda.activity.haikou.GoodsTransportationActivity;
import com.zaldara.pda.activity.haikou.RecievedGoodsActivity;

import org.junit.Test;

import stubserver.State;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Haikou receive [PDA24] and the received list. */
public class HaikouReceiveTest extends ReceiveTestBase {

    private GoodsTransportationActivity form(String awbNo) throws Exception {
        login("HAK01");
        GoodsTransportationActivity a = start(GoodsTransportationActivity.class);
        enter(a, R.id.etCScalesCode, "WEI01", R.id.awbNo);
        State.map("receive").put("hkNext", awbNo); // the waybill the encrypted lookup is about
        enter(a, R.id.awbNo, awbNo, R.id.curPiece);
        return a;
    }

    @Test
    public void waybillIsWeighedReceivedAndListed() throws Exception {
        GoodsTransportationActivity a = form("66666666");
        assertEquals("CZ6701", text(a, R.id.flightNo));
        assertEquals("CAN", text(a, R.id.cargodest));
        assertEquals("CAN", ((Spinner) a.findViewById(R.id.destSpinner)).getSelectedItem());

        type(a, R.id.curPiece, "3");
        StubServer.setWeight(150.6);
        // The handler is called directly with null as its View, and settle() lets the weighing
        // finish.
        a.GetWeightClickEvent(null);
        settle();
        // The scale reading 150.6 shows in curWeight as 150.
        assertEquals("150", text(a, R.id.curWeight));
        a.onRecieveClickEvent(null);
        settle();
        assertEquals("收运完成，是否继续收同一票单", alertMessage());
        confirm(); // go on with the same waybill
        // Continuing keeps the same waybill, and hasWeight shows the weight received so far,
        // 150.0.
        assertEquals("150.0", text(a, R.id.hasWeight));

        a.recievedClickEvent(null);
        RecievedGoodsActivity list = start(RecievedGoodsActivity.class, nextStarted());
        ListView lv = list.findViewById(R.id.listView);
        assertEquals(2, lv.getAdapter().getCount()); // this receive and the earlier one of HAK
    }

    @Test
    public void overPlanWeightAsksAndMailIsRefused() throws Exception {
        GoodsTransportationActivity a = form("66666666");
        type(a, R.id.curPiece, "3");
        // 400 is over the waybill's weight, so receiving asks before going on.
        StubServer.setWeight(400); // plan 300
        a.GetWeightClickEvent(null);
        settle();
        a.onRecieveClickEvent(null);
        settle();
        assertTrue(alertMessage().contains("已收运的累计收运重量>运单的毛重"));
        // Declining leaves hkReceived with only the row it already held.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, State.rows("hkReceived").size()); // not received

        // The PST prefix marks mail, which is refused with a toast on the receive click.
        type(a, R.id.awbPrex, "PST");
        a.onRecieveClickEvent(null);
        assertEquals("只允许收运货物，不能收运邮件！", lastToast());
    }

    @Test
    public void weighingNeedsALookedUpScale() throws Exception {
        login("HAK01");
        GoodsTransportationActivity a = start(GoodsTransportationActivity.class);
        type(a, R.id.etCScalesCode, "WEI01"); // typed, not looked up yet
        a.GetWeightClickEvent(null);
        settle();
        // Weighing before the scale lookup only toasts and leaves curWeight empty.
        assertEquals("请先查询磅秤信息", lastToast());
        assertEquals("", text(a, R.id.curWeight));
    }

    @Test
    public void destinationOfTheWrongKindIsCleared() throws Exception {
        GoodsTransportationActivity a = form("66666666");
        type(a, R.id.curPiece, "2");
        // hkCityInvalid in the receive map makes the PEK destination lookup fail; the screen
        // toasts and clears cargodest.
        State.map("receive").put("hkCityInvalid", "intDom");
        enter(a, R.id.cargodest, "PEK", R.id.curPiece);
        assertEquals("运单与目的站的国内/国际属必须保持一致！", lastToast());
        assertEquals("", text(a, R.id.cargodest));
    }
}
