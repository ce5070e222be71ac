package com.zaldara.pda.common.download.download;

import android.content.Context;

import com.zaldara.pda.common.FileUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.StringUtil;
import com.zaldara.pda.database.DownloadEntity;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * 下载文件与下载记录的操作。
 * 下载中的数据写在 saveDirPath/saveFileName.tmp，进度写在 saveDirPath/saveFileName.progress
 * （已读长度、总长度两个long），完成后缓存文件改名为 saveDirPath/saveFileName。
 * 下载记录的增删改查交给DownloadDao。
 */
public class DownloadFileUtil {

	private static final String TAG = DownloadFileUtil.class.getSimpleName();

	/** 下载文件夹名称 */
	private static final String DOWNLOAD_FOLDER = "zaldara_download";
	private static final String CACHE_SUFFIX = ".tmp";
	private static final String PROGRESS_SUFFIX = ".progress";
	private static final String DEFAULT_FILE_NAME = "download";

	/**
	 * 取该url已保存的下载记录，没有则新建一个（文件名取url的最后一段，自动选择保存位置）
	 */
	public static DownloadEntity getDownloadEntity(String url) {
		DownloadEntity entity = new DownloadDao().find(url);
		if (entity == null) {
			entity = new DownloadEntity();
			entity.setUrl(url);
			entity.setSaveFileName(getFileNameFromUrl(url));
			entity.setAutoChooseFilePath(DownloadTask.AUTO_CHOOSE_FILE_PATH);
		}
		return entity;
	}

	/**
	 * 查找已保存的下载记录，没有则返回null
	 */
	public static DownloadEntity findDownloadEntity(Context context, String url) {
		return new DownloadDao().find(url);
	}

	/**
	 * 保存下载记录；记录已存在时用数据库中的信息更新实体
	 */
	public static void saveDownloadEntity(Context context, DownloadEntity entity) {
		new DownloadDao().saveDownloadEntity(entity);
	}

	public static void updateDownloadEntity(Context context, DownloadEntity entity) {
		new DownloadDao().update(entity);
	}

	public static void removeDownloadEntity(Context context, DownloadEntity entity) {
		new DownloadDao().delete(entity);
	}

	/**
	 * 删除缓存文件和进度文件
	 */
	public static void removeFileCache(DownloadEntity entity) {
		File cache = getCacheFile(entity);
		if (cache != null && cache.exists() && !cache.delete()) {
			LogUtil.w(TAG, "删除缓存文件失败：" + cache.getPath());
		}
		File progress = getProgressFile(entity);
		if (progress != null && progress.exists() && !progress.delete()) {
			LogUtil.w(TAG, "删除进度文件失败：" + progress.getPath());
		}
	}

	/**
	 * 已下载（缓存）的字节数：进度文件记录的已读长度，缓存文件不存在时为0
	 */
	public static long getDownloadFileLength(Context context, DownloadEntity entity) {
		File cache = getCacheFile(entity);
		File progress = getProgressFile(entity);
		if (cache == null || !cache.exists() || progress == null || !progress.exists()) {
			return 0;
		}
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(progress, "r");
			long readLength = raf.readLong();
			// The cache may be shorter than recorded if a write was cut off.
			return Math.max(0, Math.min(readLength, cache.length()));
		} catch (Exception e) {
			LogUtil.w(TAG, "读取进度文件异常：" + e.toString());
			return 0;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e) {
					LogUtil.w(TAG, "关闭进度文件异常：" + e.toString());
				}
			}
		}
	}

	/**
	 * 创建（或取已有的）缓存文件；没有保存目录时按实体设置选择目录。
	 * 剩余空间不够存放未下载的部分时返回null
	 */
	public static File createFileCache(Context context, DownloadEntity entity) {
		if (StringUtil.isEmpty(entity.getSaveFileName())) {
			entity.setSaveFileName(getFileNameFromUrl(entity.getUrl()));
		}
		File dir = null;
		if (!StringUtil.isEmpty(entity.getSaveDirPath())) {
			dir = new File(entity.getSaveDirPath());
		} else {
			boolean useSdcard = entity.getAutoChooseFilePath() == DownloadTask.AUTO_CHOOSE_FILE_PATH
					? FileUtil.isSdcardMounted()
					: entity.getIsMemory() != DownloadTask.ISMEMORY;
			if (useSdcard) {
				dir = FileUtil.getRootFolderInSdcard(DOWNLOAD_FOLDER);
			}
			if (dir == null) {
				dir = FileUtil.getRootFolderInMemory(context, DOWNLOAD_FOLDER);
				entity.setIsMemory(DownloadTask.ISMEMORY);
			} else {
				entity.setIsMemory(DownloadTask.NOTMEMORY);
			}
			entity.setSaveDirPath(dir.getAbsolutePath());
		}
		if (!dir.exists() && !dir.mkdirs()) {
			LogUtil.w(TAG, "创建下载目录失败：" + dir.getPath());
			return null;
		}
		File cache = getCacheFile(entity);
		long remaining = entity.getWebFileLength() - (cache.exists() ? cache.length() : 0);
		if (remaining > 0 && dir.getUsableSpace() < remaining) {
			LogUtil.w(TAG, "剩余空间不足：" + dir.getPath());
			return null;
		}
		try {
			if (!cache.exists() && !cache.createNewFile()) {
				return null;
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "创建缓存文件异常：" + e.toString());
			return null;
		}
		return cache;
	}

	/**
	 * 进度文件：已读长度、总长度两个long
	 */
	public static File getProgressFile(DownloadEntity entity) {
		if (StringUtil.isEmpty(entity.getSaveDirPath()) || StringUtil.isEmpty(entity.getSaveFileName())) {
			return null;
		}
		return new File(entity.getSaveDirPath(), entity.getSaveFileName() + PROGRESS_SUFFIX);
	}

	/**
	 * 下载百分比 0-100
	 */
	public static int calculateProgressPercentage(long readLength, long totalLength) {
		if (totalLength <= 0) {
			return 0;
		}
		return (int) (readLength * 100 / totalLength);
	}

	/**
	 * 缓存文件改名为 saveDirPath/saveFileName（已有同名文件时先删除），并删除进度文件
	 */
	public static boolean renameFileCache(DownloadEntity entity) {
		File cache = getCacheFile(entity);
		if (cache == null || !cache.exists()) {
			return false;
		}
		File target = new File(entity.getSaveDirPath(), entity.getSaveFileName());
		if (target.exists() && !target.delete()) {
			return false;
		}
		if (!cache.renameTo(target)) {
			return false;
		}
		File progress = getProgressFile(entity);
		if (progress != null && progress.exists()) {
			progress.delete();
		}
		return true;
	}

	private static File getCacheFile(DownloadEntity entity) {
		if (StringUtil.isEmpty(entity.getSaveDirPath()) || StringUtil.isEmpty(entity.getSaveFileName())) {
			return null;
		}
		return new File(entity.getSaveDirPath(), entity.getSaveFileName() + CACHE_SUFFIX);
	}

	/**
	 * url最后一段（去掉?和#之后的部分）作为文件名
	 */
	private static String getFileNameFromUrl(String url) {
		if (url == null) {
			return DEFAULT_FILE_NAME;
		}
		String path = url;
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		String name = path.substring(path.lastIndexOf('/') + 1).trim();
		return name.length() == 0 ? DEFAULT_FILE_NAME : name;
	}
}
