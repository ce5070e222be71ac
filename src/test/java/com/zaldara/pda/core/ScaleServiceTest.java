package com.zaldara.pda.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.model.ScaleOptRequest;
import com.zaldara.pda.model.device.ScaleOptResult;
import com.zaldara.pda.service.ScaleOptService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** The scale on WIFI: ScaleOptService's frame to the scale and the result it broadcasts (NewBaseActivity.scaleOpt). */
public class ScaleServiceTest extends AppTestBase {

    private final List<Intent> broadcasts = new ArrayList<>();

    private void send(String optType) {
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("SCALE_ACTION_UPDATE"));
        // as NewBaseActivity.scaleOpt builds it from the screen's scale
        ScaleOptRequest r = new ScaleOptRequest();
        r.setEquCode("WEI01");
        r.setEquIP("127.0.0.1");
        r.setEquPort(9301);
        r.setType(optType);
        r.setSysEquCode("S01");
        Intent i = new Intent(app(), ScaleOptService.class).putExtra("SCALE_OPT_REQUEST", r)
                .putExtra("SOURCE_ACTIVITY", "com.zaldara.pda.activity.NewCargoRecheckActivity");
        Robolectric.buildService(ScaleOptService.class, i).create().startCommand(0, 1);
        until(() -> !broadcasts.isEmpty(), 3000);
    }

    @Test
    public void readingReportsTheWeightOfTheRequestedScale() {
        StubServer.setWeight(123.5);
        send("RD");
        ScaleOptResult res = (ScaleOptResult) broadcasts.get(0).getSerializableExtra("SCALE_OPT_RESULT");
        assertEquals("DA", res.getOptType());
        assertEquals("123.5", res.getResult().split(",")[0]);
        assertEquals("WEI01", res.getDeviceCode());
        assertEquals("com.zaldara.pda.activity.NewCargoRecheckActivity", res.getSource());
    }
}
