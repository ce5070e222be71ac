/*
 * Tests offline requests and the cleanup of old loading records. networkOff() removes the active
 * network, and runCheckNetworkService() replays every start request for the network service,
 * because Robolectric runs none. The first test signs in offline, sees the request queued as a row
 * with status R, then brings the network back: one upload round fails on an expired session and a
 * later round succeeds. The second test runs the database cleanup service and checks that only the
 * recent loading and its detail remain.
 */
package com.zaldara.pda.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zaldara.pda.AppTestBase;
import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.R;
import com.zaldara.pda.SplashActivity;
import com.zaldara.pda.activity.SignInActivity;
import com.zaldara.pda.database.TblCargoLoading;
import com.zaldara.pda.database.TblCargoLoadingDetail;
import com.zaldara.pda.database.TblOfflineData;
import com.zaldara.pda.service.CheckNetworkService;
import com.zaldara.pda.service.OfflineDBManagerService;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;
import java.util.List;

import stubserver.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A request made with no network is kept offline and uploaded (CheckNetworkService); the loading-record cleanup. */
public class OfflineQueueTest extends AppTestBase {

    static void networkOff(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees "no network".
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Android runs CheckNetworkService once for every start the app asked for (by its action or its class). */
    private ServiceController<CheckNetworkService> runCheckNetworkService() {
        // The service is built and created only for the first matching intent. Later starts reuse
        // the same instance and raise the start id, just as Android would deliver repeated starts.
        ServiceController<CheckNetworkService> s = null;
        int startId = 0;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            // Starts may name the service by its action or by its class, and both count. Other
            // started services are taken off the queue and dropped.
            boolean ours = Global.CHECK_NETWORK_SERVICE.equals(i.getAction()) || (i.getComponent() != null
                    && CheckNetworkService.class.getName().equals(i.getComponent().getClassName()));
            if (ours) {
                s = s == null ? Robolectric.buildService(CheckNetworkService.class, i).create() : s.withIntent(i);
                s.startCommand(0, ++startId);
            }
        }
        return s;
    }

    @Test
    public void requestWithoutNetworkIsKeptAndUploadedWhenTheNetworkReturns() {
        // The splash screen asks for the network service again, so two start requests are
        // replayed.
        Robolectric.buildActivity(SplashActivity.class).setup(); // starts the service again after PdaApplication
        ServiceController<CheckNetworkService> service = runCheckNetworkService();
        SignInActivity a = start(SignInActivity.class);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();

        networkOff(app());
        // Signing in with no network queues the request instead of sending it.
        click(a, R.id.btnSignIn);
        assertTrue(lastToast().contains("数据离线保存成功")); // shown in the quotes of its JSON text
        List<TblOfflineData> rows = DataSupport.findAll(TblOfflineData.class);
        assertEquals(1, rows.size());
        assertEquals("R", rows.get(0).getStatus());
        assertEquals("ADMIN", rows.get(0).getOperateID());
        // The stub server has recorded no sign-in for ADMIN.
        assertEquals(0, State.counted("signIn", "ADMIN.signs"));

        // the network returns; the server first refuses the upload of a session it no longer holds,
        // so the row waits for the next round
        String session = PdaApplication.pdaApp.user.getSessionKey();
        // The expired session makes the server refuse the first upload, so the row is marked F and
        // stays.
        PdaApplication.pdaApp.user.setSessionKey("expired");
        shadowOf(cm).setActiveNetworkInfo(network);
        until(() -> "F".equals(DataSupport.findAll(TblOfflineData.class).get(0).getStatus()), 12000);
        PdaApplication.pdaApp.user.setSessionKey(session);
        // Once the real session is back, a later round uploads the row and deletes it. Each wait
        // allows up to 12000 ms.
        until(() -> DataSupport.findAll(TblOfflineData.class).isEmpty(), 12000);
        settle(1000);
        // The first counted upload is the refused one and the second is the successful one. The
        // two starts did not double the rounds.
        assertEquals(2, State.counted("core", "offlineUploads")); // once a round, though started twice
        service.destroy();
    }

    @Test
    public void loadingRecordsOlderThanThreeDaysAreCleaned() {
        // A four-day-old loading is past the three-day limit and is removed with its detail. The
        // one-day-old loading stays.
        loading(4);
        TblCargoLoading recent = loading(1);
        Robolectric.buildService(OfflineDBManagerService.class).create().startCommand(0, 1);
        settle(100);
        List<TblCargoLoading> left = DataSupport.findAll(TblCargoLoading.class);
        assertEquals(1, left.size());
        assertEquals(recent.getId(), left.get(0).getId());
        List<TblCargoLoadingDetail> details = DataSupport.findAll(TblCargoLoadingDetail.class);
        assertEquals(1, details.size());
    }

    private static TblCargoLoading loading(int daysAgo) {
        TblCargoLoading l = new TblCargoLoading();
        l.setFlightNo("CZ3101");
        // daysAgo × 24 × 3600 stays an int, for example 4 × 86400 = 345,600, before the
        // multiplication by 1000L widens it to a long.
        l.setOpTime(new Date(System.currentTimeMillis() - daysAgo * 24 * 3600 * 1000L));
        l.save();
        TblCargoLoadingDetail d = new TblCargoLoadingDetail();
        d.setContainerCode("AKE12345CZ");
        // Linking the detail to its loading is what lets the cleanup remove the old loading's
        // detail along with it.
        d.setTblCargoLoading(l);
        d.save();
        return l;
    }
}
