/*
 * Lazily creates one fixed-size thread pool of DownloadTaskManager.TASK_MAX_NUMBER threads and
 * runs each submitted download runnable on it; with a size of 1, runnables run one after another.
 */
package com.zaldara.pda.common.download.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载线程池管理类
 * 
 */
public class DownloadThreadPoolManager {
	/**
	 * 定长的线程池
	 */
	private ExecutorService mThreadPool;

	private static DownloadThreadPoolManager mThreadPoolManager;

	/**
	 * 单例private只能内部使用
	 */
	private DownloadThreadPoolManager() {
		mThreadPool = Executors.newFixedThreadPool(DownloadTaskManager.TASK_MAX_NUMBER);
	}

	/**
	 * 取得实例
	 * 
	 * @return
	 */
	static synchronized DownloadThreadPoolManager getInstance() {
		if (mThreadPoolManager == null) {
			mThreadPoolManager = new DownloadThreadPoolManager();
		}
		return mThreadPoolManager;
	}

	/**
	 * 执行一个线程也就是把线程放入线程池中
	 * 
	 * @param runnable
	 */
	public void execute(Runnable runnable) {
		// Extra runnables wait in the executor's queue until a thread is free.
		mThreadPool.execute(runnable);
	}

}
