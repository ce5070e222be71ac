/*
 * Queues download tasks by URL and runs at most TASK_MAX_NUMBER of them at once on
 * DownloadThreadPoolManager's pool. startDownload creates or reuses a task, puts it in the waiting
 * map and calls executeNextDownloadTask, which moves the oldest waiting task to the running map
 * and submits its runnable. When a task completes or fails, its handler calls
 * removeDownloadComplete, which frees the running slot and starts the next waiting task.
 * initInstance must be called before getInstance, which otherwise throws UnInitInstanceException.
 */
package com.zaldara.pda.common.download.download;

import android.content.Context;

import com.zaldara.pda.common.download.download.listener.CompleteListener;
import com.zaldara.pda.common.download.exception.UnInitInstanceException;
import com.zaldara.pda.database.DownloadEntity;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Set;

/**
 * 组织一个下载队列管理
 * 
 */
public class DownloadTaskManager {
	private static final String TAG = DownloadTaskManager.class.getSimpleName();

	private static DownloadTaskManager mDownloadTaskManager;

	/** 最大下载任务数量 */
	public static final int TASK_MAX_NUMBER = 1;

	/** 正在执行的任务 */
	private static LinkedHashMap<String, DownloadTask> runningTaskMap = new LinkedHashMap<String, DownloadTask>();
	/** 等候的下载任务 **/
	private static LinkedHashMap<String, DownloadTask> waitingTaskMap = new LinkedHashMap<String, DownloadTask>();

	/**
	 * Read only by stopDownload when downloadState is false; there the matching entity's task is
	 * removed from this list and nothing else happens.
	 */
	private static LinkedList<DownloadTask> downloadTasks = new LinkedList<DownloadTask>();

	/** 代表网络通信模块是否正常工作 */
	private static boolean downloadState = true;

	/**
	 * Passed to every new DownloadTask, and to DownloadFileUtil when entities are saved or
	 * removed.
	 */
	private Context mContext;

	/**
	 * 实例化
	 * 
	 * @param context
	 */
	public static synchronized void initInstance(Context context) {
		if (mDownloadTaskManager == null) {
			mDownloadTaskManager = new DownloadTaskManager(context);
		}
	}

	/**
	 * 取得实例
	 * 
	 * @return
	 * @throws UnInitInstanceException
	 */
	public static synchronized DownloadTaskManager getInstance() {
		if (mDownloadTaskManager == null) {
			throw new UnInitInstanceException("初始化函数initInstance(Context context) 未调用");
		}
		return mDownloadTaskManager;
	}

	/**
	 * 建构函数
	 */
	private DownloadTaskManager(Context context) {
		this.mContext = context;

	}

	/***
	 * 开始下载：已完成的直接通知成功，否则放入等候队列并尝试执行
	 * 
	 * @param downloadEntity
	 * @param completeLisener
	 * @return
	 */
	public synchronized DownloadTask startDownload(DownloadEntity downloadEntity, CompleteListener completeLisener) {

		DownloadTask task = createDownloadTask(downloadEntity, completeLisener);
		// An entity already marked complete is reported as a success at once and is never queued.
		// Otherwise, a task already running or waiting under the same URL is left as it is, so a
		// second call for one URL returns that task without queueing it again.
		if (downloadEntity.getStatus() == DownloadTask.DOWNLOAD_TASK_COMPLETE) {
			task.downloadSuccess();
		} else if (getDownloadTask(task.getDownloadEntity().getUrl()) == null) {
			waitingTaskMap.put(downloadEntity.getUrl(), task);
			executeNextDownloadTask();
		}
		return task;
	}

	/**
	 * 取得已有的下载任务，没有则新建任务并保存下载实体
	 * 
	 * @param downloadEntity
	 * @param completeLisener
	 * @return
	 */
	public DownloadTask createDownloadTask(DownloadEntity downloadEntity, CompleteListener completeLisener) {
		// An existing task is returned unchanged, so completeLisener is attached and the entity
		// saved only when a new task is created.
		DownloadTask task = getDownloadTask(downloadEntity.getUrl());
		if (task == null) {
			task = new DownloadTask(mContext, downloadEntity);
			if (completeLisener != null) {
				task.addDownloadTaskCompleteListener(completeLisener);// 下载结束时通知
			}
			DownloadFileUtil.saveDownloadEntity(mContext, downloadEntity);
		}
		return task;
	}

	/***
	 * 执行或继续执行下一个下载任务
	 */
	private synchronized void executeNextDownloadTask() {
		// With TASK_MAX_NUMBER set to 1, a second task waits until the running one is removed. The
		// LinkedHashMap keeps insertion order, so the first key is the earliest queued URL: if A
		// and then B are waiting, A goes to the pool and B keeps waiting.
		if (runningTaskMap.size() < TASK_MAX_NUMBER) {
			Set<String> entrySet = waitingTaskMap.keySet();
			Iterator<String> iterator = entrySet.iterator();
			if (iterator.hasNext()) {
				String url = iterator.next();
				DownloadTask task = waitingTaskMap.get(url);
				DownloadThreadPoolManager.getInstance().execute(task.mDownloadRunnable);
				runningTaskMap.put(url, task);
				waitingTaskMap.remove(url);
			}
		}
	}

	/***
	 * 根据url查找正在执行或等候的下载任务，没有则返回null
	 * @param url
	 * @return
	 */
	public DownloadTask getDownloadTask(String url) {
		synchronized (TAG) {
			DownloadTask task = runningTaskMap.get(url);
			if (task == null) {
				task = waitingTaskMap.get(url);
			}
			return task;
		}
	}

	/***
	 *	把传递的task目标下载任务从正在执行的任务中删除，并执行下一个任务
	 * @param downloadTask
	 */
	public void removeDownloadComplete(DownloadTask downloadTask) {
		String url = downloadTask.getDownloadEntity().getUrl();
		DownloadTask runingTask = runningTaskMap.get(url);
		// 判断是否包含
		if (runingTask == downloadTask) {
			runningTaskMap.remove(url);
			// 执行下一个任务
			executeNextDownloadTask();
		}
	}

	
	
	
	
	/***
	 * 停止下载任务
	 * @param downloadEntity
	 */
	public synchronized void stopDownload(DownloadEntity downloadEntity) {
		if (!downloadState) {
			for (int i = 0; i < downloadTasks.size(); i++) {
				if (downloadTasks.get(i).getDownloadEntity() == downloadEntity) {
					downloadTasks.remove(i);
					return;
				}
			}
		}
		DownloadTask downloadTask = runningTaskMap.get(downloadEntity.getUrl());
		if (downloadTask != null) {
			// The stop flag goes to the running task's runnable, its slot is freed and the next
			// task starts.
			downloadTask.setIsStop(true);
			removeDownloadComplete(downloadTask);
		} else {
			DownloadTask downloadTask1 = waitingTaskMap.remove(downloadEntity.getUrl());
			// A waiting task's runnable was never submitted, so its listeners are told
			// STATE_STOP_BY_SELF here directly.
			if (downloadTask1 != null) {
				downloadTask1.setIsStop(true);
				downloadTask1.downloadFail(DownloadTask.STATE_STOP_BY_SELF);
			}
		}

	}

	/***
	 * 根据url查找有没有这个任务，有则取消并停止；
	 * 没有则判断是否还有下载实体存在（异常退出应用程序时实体可能还没有删除），有则删除实体和缓存文件
	 */

	public void deleteDownload(DownloadEntity downloadEntity) {
		DownloadTask downloadTask = getDownloadTask(downloadEntity.getUrl());
		if (downloadTask != null) {
			// The cancel flag makes this task's later downloadFail delete the stored entity and
			// the cache file.
			downloadTask.setCancel(true);
			downloadTask.setIsStop(true);
		} else {
			// With no live task, an entity still stored for the URL is removed together with its
			// cache file.
			DownloadEntity entity = DownloadFileUtil.getDownloadEntity(downloadEntity.getUrl());
			if (entity != null) {
				DownloadFileUtil.removeDownloadEntity(mContext, downloadEntity);
				DownloadFileUtil.removeFileCache(downloadEntity);
			}
		}

	}
}
