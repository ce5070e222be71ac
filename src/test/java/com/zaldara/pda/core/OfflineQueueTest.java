package com.zaldara.pda.core;

import android.content.Context;
import android.net.ConnectivityManager;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.common.network.NetworkCallback;
import com.zaldara.pda.common.network.NetworkImpl;
import com.zaldara.pda.database.TblCargoLoading;
import com.zaldara.pda.database.TblCargoLoadingDetail;
import com.zaldara.pda.database.TblOfflineData;
import com.zaldara.pda.service.CheckNetworkService;
import com.zaldara.pda.service.OfflineDBManagerService;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** S8: the offline queue (NetworkImpl saves, CheckNetworkService uploads) and the loading-record cleanup. */
public class OfflineQueueTest extends AppTestBase {

    /** What parseJson received: code, tag and the response, one entry a call. */
    private final List<Object[]> answers = new ArrayList<>();
    private final NetworkImpl net = new NetworkImpl(app(), new NetworkCallback() {
        @Override
        public void parseJson(int code, JSONObject response, String tag, int pos, Object data) {
            answers.add(new Object[]{code, tag, response});
        }

        @Override
        public void getNetwork(String url, String tag) {
        }
    });

    static void networkOff(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    private static TblOfflineData row(String status) {
        TblOfflineData r = new TblOfflineData();
        r.setData("{\"containerCode\":\"AKE12345CZ\"}");
        r.setStatus(status);
        r.setCreateTime(new Date());
        r.save();
        return r;
    }

    @Test
    public void postWithoutNetworkIsSavedAndGetIsRefused() throws Exception {
        String tag = Global.CARGO_API_WEB_TRANS_FER_RESQUEST_BY_FOR_M;
        networkOff(app());
        net.loadData(tag, new RequestParams(), tag, 2, "{\"url\":\"pdaSign.do\"}", NetworkImpl.Request.Post, 0);
        List<TblOfflineData> rows = DataSupport.findAll(TblOfflineData.class);
        assertEquals(1, rows.size());
        assertEquals("{\"url\":\"pdaSign.do\"}", rows.get(0).getData());
        assertEquals("R", rows.get(0).getStatus());
        assertEquals("030", rows.get(0).getDataType());
        assertEquals("ADMIN", rows.get(0).getOperateID());
        assertEquals(NetworkImpl.OFFLINE_SAVE_SUCCES, answers.get(0)[0]);
        assertEquals(1, ((JSONObject) answers.get(0)[2]).getInt("result"));

        // a GET (its data is the query map) can't be queued: it is answered as "no network", twice
        HashMap<String, String> q = new HashMap<>();
        net.loadData(tag + "?a=1", null, tag, 0, q, NetworkImpl.Request.Get, 0);
        net.loadData(tag + "?a=1", null, tag, 0, q, NetworkImpl.Request.Get, 0);
        assertEquals(NetworkImpl.NETWORK_NONE, answers.get(1)[0]);
        assertEquals(NetworkImpl.NETWORK_NONE, answers.get(2)[0]);
        // a tag that is never queued, as the logout
        net.loadData(Global.LOGOUT_URL, new RequestParams(), Global.LOGOUT_URL, 0, "{}", NetworkImpl.Request.Post, 0);
        assertEquals(NetworkImpl.NETWORK_NONE, answers.get(3)[0]);
        assertEquals(1, DataSupport.findAll(TblOfflineData.class).size());
    }

    @Test
    public void serviceUploadsWaitingRowsOnceAndDeletesThem() {
        row("R");
        row("F");
        ServiceController<CheckNetworkService> s = Robolectric.buildService(CheckNetworkService.class).create();
        s.startCommand(0, 1);
        s.startCommand(0, 2);      // started twice at launch (PdaApplication and SplashActivity)
        until(() -> DataSupport.findAll(TblOfflineData.class).size() == 0, 4000);
        settle(1000);
        assertEquals(1, State.map("core").get("offlineUploads"));
        s.destroy();
    }

    @Test
    public void refusedUploadMarksRowsForRetry() {
        State.map("core").put("offlineRefuse", "会话失效");
        row("R");
        ServiceController<CheckNetworkService> s = Robolectric.buildService(CheckNetworkService.class).create();
        s.startCommand(0, 1);
        until(() -> "F".equals(DataSupport.findAll(TblOfflineData.class).get(0).getStatus()), 4000);
        s.destroy();
        assertEquals(1, DataSupport.findAll(TblOfflineData.class).size());
    }

    @Test
    public void loadingRecordsOlderThanThreeDaysAreCleaned() {
        TblCargoLoading old = loading(4), recent = loading(1);
        Robolectric.buildService(OfflineDBManagerService.class).create().startCommand(0, 1);
        settle(100);
        List<TblCargoLoading> left = DataSupport.findAll(TblCargoLoading.class);
        assertEquals(1, left.size());
        assertEquals(recent.getId(), left.get(0).getId());
        List<TblCargoLoadingDetail> details = DataSupport.findAll(TblCargoLoadingDetail.class);
        assertEquals(1, details.size());
        assertTrue(old.getId() != recent.getId());
    }

    private static TblCargoLoading loading(int daysAgo) {
        TblCargoLoading l = new TblCargoLoading();
        l.setFlightNo("CZ3101");
        l.setOpTime(new Date(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L));
        l.save();
        TblCargoLoadingDetail d = new TblCargoLoadingDetail();
        d.setContainerCode("AKE12345CZ");
        d.setTblCargoLoading(l);
        d.save();
        return l;
    }
}
