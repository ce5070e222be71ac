/*
 * Checks, one second after the first start command, which activity is on top of the most recent
 * task. It logs that activity's class name. It shows a long warning toast when the name starts
 * with neither this app's package nor any of a fixed list of system package prefixes.
 */
package com.zaldara.pda.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.zaldara.pda.common.LogUtil;

/**
 * 扫描当前运行activity
 * 
 */
public class ActivityMonitorService extends Service {

	boolean isStart = false;
	Handler handler = new Handler();
	Runnable alarmRunnable = new Runnable() {
		@Override
		public void run() {

			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			// Only the first entry of the one-task list is read, so the check concerns the task
			// most recently brought to the front.
			ActivityManager.RunningTaskInfo info = activityManager
					.getRunningTasks(1).get(0);

			String topActivityName = info.topActivity.getClassName();
			LogUtil.d(ActivityMonitorService.class.getSimpleName(),topActivityName);

			if (!topActivityName.startsWith("com.zaldara.pda")){
				if( !topActivityName.startsWith("com.android.systemui") && !topActivityName.startsWith("com.android.launcher2") && !topActivityName.startsWith("com.vlingo.mudas")
						&& !topActivityName.startsWith("com.android.settings") && !topActivityName.startsWith("com.android.packageinstall") && !topActivityName.startsWith("com.android.camera"))
					Toast.makeText(
							getApplicationContext(),
							"程序检测到可能被劫持了界面，建议退出不使用",
							Toast.LENGTH_LONG).show();
			}
		

		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		// isStart keeps later start commands from posting more checks while this instance lives.
		if (!isStart) {
		
				isStart = true;
				handler.postDelayed(alarmRunnable, 1000);// 1000ms后检测一次
				stopSelf();
		}

		return START_STICKY;//如果Service在运行时，进程被终结，系统将重建Service
	}



}
