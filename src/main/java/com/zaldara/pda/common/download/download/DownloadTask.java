/*
 * Wraps one DownloadEntity and its DownloadRunnable, and turns the runnable's Handler messages
 * into callbacks on three listener lists. The runnable runs on a pool thread and posts messages
 * here. The handler dispatches progress, read length, prepare and completion, and treats any other
 * code as a failure; on completion or failure it asks DownloadTaskManager to free the task's
 * running slot. Complete and prepare listeners are cleared after they fire, so each is called
 * once, while progress listeners stay attached. Calling setCancel(true) before a failure makes
 * that failure also delete the stored entity and cached file.
 */
package com.zaldara.pda.common.download.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zaldara.pda.common.download.download.listener.CompleteListener;
import com.zaldara.pda.common.download.download.listener.PrepareListener;
import com.zaldara.pda.common.download.download.listener.UpdateProgressListener;
import com.zaldara.pda.database.DownloadEntity;

import java.io.File;
import java.util.ArrayList;

public class DownloadTask {

	/**
	 * Sent as DownloadFileState.message on success and on failure respectively; DownloadTaskUtil
	 * shows the failure text in a Toast.
	 */
	public static final String DOWNLOAD_SUCCESS_HINT_MSG = "下载成功";
	public static final String DOWNLOAD_FAIL_HINT_MSG = "下载失败";

	/**
	 * STATE_FILE_SIZE_ERROR:文件大小错误
	 * **/
	public static final int STATE_FILE_SIZE_ERROR = 41;
	/**
	 * STATE_NOT_ENOUGH_FREE_SPACE_ON_MEMORY：手机内存剩余空间不足
	 * **/
	public static final int STATE_NOT_ENOUGH_FREE_SPACE_ON_MEMORY = 42;
	/**
	 * STATE_NOT_ENOUGH_FREE_SPACE_ON_SDCARD：sd内存剩余空间不足
	 * **/
	public static final int STATE_NOT_ENOUGH_FREE_SPACE_ON_SDCARD = 43;
	/**
	 * STATE_SOCKET_TIMEOUT：下载地址超时
	 * **/
	public static final int STATE_SOCKET_TIMEOUT = 45;
	/**
	 * STATE_STOP_BY_SELF：下载停止
	 * **/
	public static final int STATE_STOP_BY_SELF = 46;
	/**
	 * STATE_RENAME_FAIL：重命名失败
	 * **/
	public static final int STATE_RENAME_FAIL = 48;

	/**
	 * DOWNLOAD_URL_ERROR：下载URL错误
	 * **/
	public static final int DOWNLOAD_URL_ERROR = 49;
	/**
	 * DOWNLOAD_CLIENTPROTOCOL_ERROR：客户端连接错误
	 * **/
	public static final int DOWNLOAD_CLIENTPROTOCOL_ERROR = 50;
	/**
	 * IOEXCEPTION_ERROR：未知IO错误
	 * **/
	public static final int IOEXCEPTION_ERROR =51;

	/**
	 * ILLEGALSTATE_ERROR：存取错误
	 * **/
	public static final int ILLEGALSTATE_ERROR = 52;

	/**
	 * OTHER_ERROR：其他错误
	 * **/
	public static final int OTHER_ERROR = 53;
	
	
	

	/**
	 * 下载模块已经准备，具备下载条件
	 */
	public static final int DOWNLOAD_TASK_PREPAER = 55;
	
	/**
	 * 下载进度更新
	 */
	public static final int DOWNLOAD_TASK_PROGRESSUPDATE = 44;

	/**
	 * 下载完成
	 */
	public static final int DOWNLOAD_TASK_COMPLETE = 47;

	/**
	 * 本路径
	 */
	public static final int NOTMEMORY = 0;
	/**
	 * 非本路径
	 */
	public static final int ISMEMORY = 1;
	

	/**
	 * 是否自动选择默认路径
	 */
	public static final int AUTO_CHOOSE_FILE_PATH = 1;
	
	/**
	 * 是否自动选择默认路径
	 */
	public static final int NOT_AUTO_CHOOSE_FILE_PATH = 0;

	public static final int DOWNLOAD_UPDATE_LENGTH = 0x0036;

	public static final int DOWNLOAD_TASK_CANCEL_REMOVE_CACHE = 0x0036;

	private ArrayList<CompleteListener> completeListeners = new ArrayList<CompleteListener>();

	private ArrayList<PrepareListener> prepareListeners = new ArrayList<PrepareListener>();

	private ArrayList<UpdateProgressListener> updateProgressListeners = new ArrayList<UpdateProgressListener>();

	private DownloadEntity mDownloadEntity;

	private Context mContext;

	public DownloadRunnable mDownloadRunnable;

	private boolean isCancel = false;

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * task, and all listener calls happen on that thread. Messages come from DownloadRunnable,
	 * which receives this handler in the constructor.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case DOWNLOAD_TASK_PROGRESSUPDATE:
				updateProgress(msg.arg1);
				break;
			// msg.obj must be a Long for this code; the cast fails for any other type.
			case DOWNLOAD_UPDATE_LENGTH:
				Long readLength = (Long) msg.obj;
				updateReadLength(readLength);
				break;
			case DOWNLOAD_TASK_COMPLETE:
				// The manager call is wrapped so that an exception, such as the one getInstance
				// throws before initInstance, does not stop listeners from being told the result.
				try {
					DownloadTaskManager.getInstance().removeDownloadComplete(DownloadTask.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				downloadSuccess();
				break;
			case DOWNLOAD_TASK_PREPAER:
				downloadPrepare();
				break;
			// Any code not listed above is taken as a failure state. For example, msg.what 45
			// (STATE_SOCKET_TIMEOUT) is stored as the entity status, the slot is freed, and every
			// complete listener receives state 45 with the fail hint.
			default:
				mDownloadEntity.setStatus(msg.what);
				try {
					DownloadTaskManager.getInstance().removeDownloadComplete(DownloadTask.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				downloadFail(msg.what);
				break;
			}
		}
	};

	public DownloadTask(Context context, DownloadEntity downloadEntity) {
		mDownloadEntity = downloadEntity;
		this.mContext = context;
		mDownloadRunnable = new DownloadRunnable(context, downloadEntity, handler);
	}

	public void addDownloadTaskCompleteListener(CompleteListener listener) {
		this.completeListeners.add(listener);
	}

	/**
	 * When cancelled, the stored entity and cached file are deleted first, and progress listeners
	 * are reset to 0 percent and 0 bytes before the failure is reported.
	 */
	public void downloadFail(int state) {
		if(isCancel){
			resetDownloadTask(mContext, mDownloadEntity);
		}
		for (CompleteListener listener : completeListeners) {
			DownloadFileState downloadFileState = new DownloadFileState();
			downloadFileState.state = state;
			downloadFileState.message = DOWNLOAD_FAIL_HINT_MSG;
			listener.onPostExecute(downloadFileState);
		}
		// After clearing, later completion or failure calls notify nobody, so a listener fires
		// once per registration.
		completeListeners.clear();
	}
	public void resetDownloadTask(Context context, DownloadEntity downloadEntity){
		DownloadFileUtil.removeDownloadEntity(context, downloadEntity);
		DownloadFileUtil.removeFileCache(downloadEntity);
		updateProgress(0);
		updateReadLength(0L);
	}
	public void downloadSuccess() {
		for (CompleteListener listener : completeListeners) {
			DownloadFileState state = new DownloadFileState();
			state.message = DOWNLOAD_SUCCESS_HINT_MSG;
			state.state = DownloadFileState.STATE_SUCCESS;
			// Built from the entity's save directory and file name; for example, directory
			// /sdcard/dl and name a.apk give /sdcard/dl/a.apk.
			state.savePath = new File(mDownloadEntity.getSaveDirPath(),mDownloadEntity.getSaveFileName()).getPath();
			listener.onPostExecute(state);
		}
		completeListeners.clear();
	}

	public void addDownloadTaskPrepareListener(PrepareListener listener) {
		this.prepareListeners.add(listener);
	}

	public void addDownloadTaskProgressUpdateListener(UpdateProgressListener listener) {
		this.updateProgressListeners.add(listener);
		// A listener added while a download is under way gets the runnable's current percentage at
		// once; a value of -1 is not forwarded.
		if(mDownloadRunnable.percentage != -1){
			updateProgress(mDownloadRunnable.percentage);
		}
	}

	private void updateProgress(int percentage) {
		for (UpdateProgressListener updateProgressListener : updateProgressListeners) {
			updateProgressListener.updatePercentage(percentage);
		}
	}
	private void updateReadLength(Long readLength) {
		for (UpdateProgressListener updateProgressListener : updateProgressListeners) {
			updateProgressListener.updateReadLength(readLength);
		}
	}

	public DownloadEntity getDownloadEntity() {
		return mDownloadEntity;
	}

	private void downloadPrepare() {
		for (PrepareListener prepareListener : prepareListeners) {
			prepareListener.onPrepareExecute(mDownloadEntity.getPercentage(), mDownloadEntity.getPercentage());
		}
		prepareListeners.clear();
	}

	/**
	 * Forwards the flag to the runnable; this task's own state and listeners are left unchanged.
	 */
	public void setIsStop(boolean isStop) {
		mDownloadRunnable.setStop(isStop);
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	/**
	 * These accessors return and replace the live lists, not copies, so changes made through them
	 * affect later notifications.
	 */
	public ArrayList<UpdateProgressListener> getUpdateProgressListeners() {
		return updateProgressListeners;
	}

	public void setUpdateProgressListeners(ArrayList<UpdateProgressListener> updateProgressListeners) {
		this.updateProgressListeners = updateProgressListeners;
	}

	public ArrayList<CompleteListener> getCompleteListeners() {
		return completeListeners;
	}

	public void setCompleteListeners(ArrayList<CompleteListener> completeListeners) {
		this.completeListeners = completeListeners;
	}


}
