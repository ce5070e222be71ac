/*
 * Deletes cargo-loading records older than three days, and their detail records, when the service
 * is started. onStartCommand posts dbRunnable to a Handler on the first start of this instance
 * only, then calls stopSelf. The runnable runs deleteCargoLoadDate, which queries the ids of old
 * header rows and, for each id, removes the detail rows that reference it before removing the
 * header row.
 */
package com.zaldara.pda.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.database.TblCargoLoading;
import com.zaldara.pda.database.TblCargoLoadingDetail;
import com.zaldara.pda.database.base.DaoHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * 离线数据库管理：
 * 删除已超过3天的监装数据
 */
public class OfflineDBManagerService extends Service {

    /**
     * Guards onStartCommand so that repeated starts of the same instance queue the cleanup only
     * once.
     */
    boolean isStart = false;
    /**
     * Built without a Looper argument, so it is bound to the thread that creates the service, and
     * the cleanup runs there rather than on a background thread.
     */
    Handler handler = new Handler();
    Runnable dbRunnable = new Runnable() {

        @Override
        public void run() {
            deleteCargoLoadDate();

        }
    };

    private void deleteCargoLoadDate() {
        DaoHelper<TblCargoLoading> daoL = new DaoHelper<TblCargoLoading>();
        DaoHelper<TblCargoLoadingDetail> daoD = new DaoHelper<TblCargoLoadingDetail>();

        String sql = "select id from tblcargoloading where optime<?";
        Date begin = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(begin);
        // Example: started at noon on the 10th gives a cutoff of noon on the 7th; rows whose
        // optime is earlier than that are selected.
        cal.add(Calendar.DAY_OF_YEAR, -3);
        begin = cal.getTime();
        // The cutoff is passed as epoch milliseconds in string form, so optime is compared against
        // a millisecond count.
        Cursor cursor = daoL.findBySQL(sql, String.valueOf(begin.getTime()));
        // A null or empty cursor deletes nothing.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String str;
                int num;
                // Detail rows go first, so no detail row is left referring to a header that has
                // already been removed.
                num = daoD.deleteAll(TblCargoLoadingDetail.class, "tblcargoloading_id = ?", String.valueOf(id));
                str = String.valueOf(num);
                LogUtil.i("删除详细信息", str);
                num = daoL.delete(TblCargoLoading.class, id);
                str = String.valueOf(num);
                LogUtil.i("删除航班信息", str);
            } while (cursor.moveToNext());


        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!isStart) {
            isStart = true;
            handler.post(dbRunnable);
            // post only queued the runnable, so the cleanup still runs after stopSelf is
            // requested.
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
