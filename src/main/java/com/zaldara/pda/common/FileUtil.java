/*
 * Provides file helpers: creating nested folders on external storage or in the app's files
 * directory, copying raw and asset resources, Base64-encoding file contents, checking image
 * suffixes, and a file-based logger. The logger path starts at writeLogtoSdcard or
 * writeLogtoMemory, which set the shared static flag isLogFileInMemory and call
 * FileLogUtil.writeLogtoFile. That call may echo the text to logcat, then queues a task on a
 * singleton executor. The task prunes expired files for the same tag and appends a timestamped
 * line to "<tag>#yyyy-MM-dd#.LogUtil". The target folder is chosen from the flag's value at the
 * moment the queued task runs, not when it was submitted.
 */
package com.zaldara.pda.common;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;

import com.zaldara.pda.activity.SettingActivity;

import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

/**
 * 文件操作工具类（包含文件读写操作以及基于文件的日志操作）
 */
@SuppressLint("WorldReadableFiles") public class FileUtil {
	/**
	 * PDA下载文件的保存目录
	 */
	public final static String DOWNLOAD_SAVE_DIRECTORY_PATH = "pda_download";

	private static final String TAG = "FileUtil";

	/**
	 * 是否将日志文件写到手机内存中
	 * 为false时，将日志文件写到内存卡上
	 */
	public static boolean isLogFileInMemory = false;

	/**
	 * 将日志写到内存卡上
	 * 
	 * @param logName  日志的文件TAG
	 * @param text  日志的内容
	 * @param printLog  是否将内容直接输出Logcat日志
	 */
	public static void writeLogtoSdcard(final Context context, final String logName, final String text, final boolean printLog) {
		// The flag is static and shared by all callers; beginWriteLog and cleanLogBefore read it
		// later on the executor thread.
		isLogFileInMemory = false;
		FileLogUtil.writeLogtoFile(context, logName, text, printLog);
	}

	/**
	 * 将日志写到手机内存中
	 * 
	 * @param logName  日志的文件TAG
	 * @param text  日志的内容
	 * @param printLog  是否将内容直接输出Logcat日志
	 */
	public static void writeLogtoMemory(final Context context, final String logName, final String text, final boolean printLog) {
		isLogFileInMemory = true;
		FileLogUtil.writeLogtoFile(context, logName, text, printLog);
	}

	/**
	 * 判断SD卡是否可用
	 * @return  true为可用，否则为不可用
	 */
	public static boolean isSdcardMounted() {
		// "mounted" is the value of Environment.MEDIA_MOUNTED, so any other state, including
		// read-only mounts, returns false.
		if ("mounted".equals(android.os.Environment.getExternalStorageState())){
			return true;
		}
		return false;
	}

	/**
	 * 获取指定名字的文件夹，若没有，则创建
	 * 
	 * @param folder  文件夹名称
	 * @return  文件夹对象
	 */
	public static File getRootFolderInSdcard(String folder) {
		// Stays null when storage is not mounted, and the logger checks for that null before using
		// the folder.
		File dirFolder = null;
		if(isSdcardMounted()) {
			File sdDir = Environment.getExternalStorageDirectory();//获取根目录
			dirFolder = sdDir;
			// Each segment is created one level at a time, so "a/b" creates "a" under the storage
			// root and then "a/b". A failed mkdir is not detected, and the File is returned
			// anyway.
			String[] paths = folder.split("/");
			for(String path : paths) {
				dirFolder= new File(dirFolder,path);
				if(!dirFolder.exists()){
					dirFolder.mkdir();
				}
			}
		}
		return dirFolder;
	}
	
	/**
	 * 获取指定名字的文件夹，若没有，则创建，该文件夹位于手机内存中
	 * 
	 * @param folder  文件夹名称
	 * @return  文件夹对象
	 */
	public static File getRootFolderInMemory(Context context, String folder) {
		// Same walk as getRootFolderInSdcard, but rooted at the internal files directory, so the
		// result is never null.
		File dirFolder = context.getFilesDir(); //获取根目录
		String[] paths = folder.split("/");
		for(String path : paths) {
			dirFolder= new File(dirFolder,path);
			if(!dirFolder.exists()){
				dirFolder.mkdir();
			}
		}
		return dirFolder;
	}
	
	/**
	 * 判断文件是否存在
	 * @param   file 文件
	 * @return  true为存在，false为不存在
	 */
	public static boolean isHasFile(File file) {
		return file.exists();
	}

	/**
	 * 判断文件是否存在
	 * @param filePath 文件路径
	 * @return  true为存在，false为不存在
	 */
	public static boolean isHasFile(String filePath) {
		// When StringUtil.isEmpty reports the path empty, this returns false without touching the
		// file system.
		return !StringUtil.isEmpty(filePath) && new File(filePath).exists();
	}
	
	/**
	 * 将指定的raw资源写入内存中指定文件名的文件（文件已存在时不写入）
	 * @param resourceId  R资源ID
	 * @param filename 存在文件名
	 */
	public static void writeFileToMemory(Context ctx, int resourceId, String filename) {

		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// getFileStreamPath resolves the name inside the same files directory that
			// openFileOutput writes to, so the existence check matches the target. Returning here
			// still runs the finally block, where both streams are null.
			File file = ctx.getFileStreamPath(filename);
			if (isHasFile(file)) {//判断
				return;
			}
			is = ctx.getResources().openRawResource(resourceId);
			if (is == null) {
				throw new RuntimeException("stream is null");
			}
			fos = ctx.openFileOutput(filename, Context.MODE_WORLD_READABLE);
			byte[] buf = new byte[8192];
			int len;
			// Copies in 8 KB chunks until read returns -1. Any exception is only logged, so the
			// caller gets no signal of failure.
			while ((len = is.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "writeFileToMemory 打开指定文件名异常，文件名：" + filename + ",异常信息：" + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					LogUtil.e(TAG, "writeFileToMemory 关闭输入流异常：" + e.getMessage());
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					LogUtil.e(TAG, "writeFileToMemory 关闭输出流异常：" + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * 获取文件的Base64格式的数据字符串
	 * @param path  文件路径
	 * @return  Base64格式的数据字符串
	 */
	public static String getFileDataStr(final String path) {
		final File file = new File(path);
		InputStream is = null;
		StringBuffer retBuffer = new StringBuffer();
		try {
			is = new FileInputStream(file);
			DataInputStream dis = new DataInputStream(is);
			// Each chunk of up to 1026 bytes is encoded on its own, and the pieces are appended in
			// read order.
			byte[] buffer = new byte[1026];
			int line = -1;
			while ((line = dis.read(buffer)) != -1) {
				retBuffer.append(new String(Base64Helper.encode(buffer, 0, line, 0)));
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "getFileDataStr 操作文件异常：" + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtil.e(TAG, "getFileDataStr 关闭输入流异常：" + e.getMessage());
				}
			}
		}
		// If reading fails partway, whatever was encoded so far is returned, which may be an empty
		// string.
		return retBuffer.toString();
	}

	/**
	 * 判断网络文件路径是否是图片文件
	 * @param url 网络文件路径
	 * @return  true为图片文件，否则为非图片
	 */
	public static boolean isPicture(String url) {
		boolean result = false;
		if (!StringUtil.isEmpty(url)) {
			String strSuffix = "";
			if (url.indexOf(".") > -1) {
				// The suffix starts at the last dot, so "img.JPG" gives ".JPG" and matches
				// case-insensitively. "a.jpg?x=1" gives ".jpg?x=1" and does not match, and a name
				// without a dot gives "" and returns false.
				strSuffix = url.substring(url.lastIndexOf("."), url.length());
			}
			if(".jpg".equalsIgnoreCase(strSuffix) || ".png".equalsIgnoreCase(strSuffix) || ".jpeg".equalsIgnoreCase(strSuffix)){
				result = true;
			}
		}
		return result;
	}

	/**
	 * 从assets目录中复制单个文件，并在进度框中显示复制进度
	 * @param  context  Context
	 * @param  srcfilename  assets中的源文件名
	 * @param  file  目标文件
	 * @param  pd  进度框
	 * @return  复制成功返回true，否则返回false
	 */
	public boolean copyAssetFile(Context context, String srcfilename, File file, ProgressDialog pd) {
		boolean result = false;
		try {
			AssetManager am = context.getAssets();
			InputStream is = am.open(srcfilename);
			// available() serves as the total size for the progress bar, and progress is the
			// running byte count. Any exception returns false after printing the stack trace.
			int max = is.available();
			pd.setMax(max);
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];

			int len;
			int process = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				process += len;
				pd.setProgress(process);
			}
			fos.flush();
			fos.close();
			is.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Singleton that serialises log writes onto a background executor.
	 */
	public static class FileLogUtil {

		private static final String TAG = "FileLogUtil";
		private static FileLogUtil INSTANCE;
		/**
		 * 日志根目录
		 */
		private static String ROOT_FOLDER = "zaldara_log";
		/** 
		 * 是否写日志,false不写,true写 
		 */
		private static boolean isWriteLog = true;
		/**
		 * The core size is 1 and the queue is unbounded, so the pool never adds a second thread
		 * and tasks run one at a time in submission order. The keep-alive only applies to threads
		 * above the core, which this setup never creates.
		 */
		private ThreadPoolExecutor writeLogExecutor;
		private BlockingQueue<Runnable> writeLogBlock;


		private FileLogUtil() {
			writeLogBlock = new LinkedBlockingQueue<Runnable>();
			writeLogExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE,120L, TimeUnit.SECONDS, writeLogBlock);
		}

		public static FileLogUtil getInstant() {
			if(INSTANCE == null) {
				synchronized (FileLogUtil.class) {
					if(INSTANCE == null) {
						INSTANCE = new FileLogUtil();
					}
				}
			}
			return INSTANCE;
		}
		
		private ThreadPoolExecutor getWriteLogExecutor() {
			// Builds a fresh executor whenever the current one has been shut down, so writes
			// submitted afterwards are still accepted.
			if(writeLogExecutor == null || writeLogExecutor.isShutdown() || writeLogExecutor.isTerminated() || writeLogExecutor.isTerminating()) {
				writeLogBlock = new LinkedBlockingQueue<Runnable>();
				writeLogExecutor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 30L, TimeUnit.SECONDS, writeLogBlock); 
			}
			return writeLogExecutor;
		}

		/**
		 * 将日志写到文件中
		 * 
		 * @param context
		 * @param logName  日志的文件TAG
		 * @param text  日志的内容
		 * @param printLog  是否将内容直接输出Logcat日志
		 */
		public static void writeLogtoFile(final Context context, String logName, final String text, final boolean printLog) {
			String replaceLogName = logName;
			// Removes ASCII and full-width colons because the tag becomes part of the file name;
			// for example, "Scan:Task" becomes "ScanTask". logName must be non-null here.
			replaceLogName = replaceLogName.replaceAll(":", "").replaceAll("：","");
			final String willLogFileName = replaceLogName;
			
			if(printLog) {
				LogUtil.v(willLogFileName, text);//同时将日志输出到logcat
			}
			// Returns immediately, and the file write happens later on the executor thread.
			getInstant().getWriteLogExecutor().execute(new Runnable() {
				public void run() {
					realWriteLog(context, willLogFileName, text, printLog);
				}
			});
		}

		private static void realWriteLog(Context context, String logName, String text, boolean...printLog) {
			if(isWriteLog) {
				// A non-null tag gives "<tag>#yyyy-MM-dd#". A null tag gives just the date, which
				// is the form LogFilenameFilter.isOnlyDate accepts.
				String date = DateUtil.format(new Date(), "yyyy-MM-dd");
				String filename = null;
				if(logName == null){
					filename = date;
				}else{
					filename = logName + "#" + date + "#"; 
				}
				// Pruning runs before every single write and rescans the log folder each time.
				cleanLogBefore(context, logName);
				String willWriteMessage = DateUtil.format(new Date(), "HH:mm:ss") + "    " + text;
				beginWriteLog(context, filename, willWriteMessage);
			}
		}

		/**
		 * 将日志写入文件
		 * @param context 
		 * @param filename 文件名
		 * @param willWriteMessage 日志内容
		 */
		private static void beginWriteLog(Context context, String filename, String willWriteMessage) {
			BufferedWriter bufWriter = null;
			try {
				File logFolder;
				if(isLogFileInMemory) {
					logFolder = FileUtil.getRootFolderInMemory(context, ROOT_FOLDER);//获取日志根目录
				} else {
					logFolder = FileUtil.getRootFolderInSdcard(ROOT_FOLDER);//获取日志根目录
				}
				File file = null;
				if(logFolder != null) {
					file = new File(logFolder, filename + ".LogUtil");//获取日志文件
				}
				if(file != null){
					// The FileWriter opens in append mode. Writing "\n" and then newLine() leaves
					// a blank line after every entry.
					bufWriter = new BufferedWriter(new FileWriter(file, true));//向文件内部写文件
					bufWriter.write(willWriteMessage);
					bufWriter.write("\n");
					bufWriter.newLine();
				}
			} catch(Exception e) {
				LogUtil.e(TAG, "beginWriteLog 操作文件异常：" + e.getMessage());
			} finally {
				if(bufWriter != null) {
					try {
						bufWriter.close();
					} catch (IOException e) {
						LogUtil.e(TAG, "beginWriteLog 关闭写操作器异常" + e.getMessage());
					}
				}
			}
		}

		/**
		 * 清理超过保存期限的日志文件
		 * @param context 
		 * @param fileTag 日志的文件TAG
		 */
		private static void cleanLogBefore(Context context, String fileTag){
			// The retention period in days is read from the settings preferences, with a default
			// of 7.
			SharedPreferences preferences = context.getSharedPreferences(SettingActivity.SETTING_PREFERENCE_NAME, Context.MODE_PRIVATE);
			File logFolder;
			if(isLogFileInMemory) {
				logFolder = FileUtil.getRootFolderInMemory(context, ROOT_FOLDER);
			} else {
				logFolder = FileUtil.getRootFolderInSdcard(ROOT_FOLDER);
			}
			if(logFolder != null) {
				File[] files = logFolder.listFiles(new LogFilenameFilter(fileTag));//实例化内部类
				int length = files == null ? 0 : files.length;
				//根据保存时间删除日志文件
				if(length > 0) {
					final String today = DateUtil.format(new Date(), "yyyy-MM-dd");
					for(int i = 0; i < length; i++) {
						File tmpFile = files[i];
						String tmpDate = StringUtil.getDate(tmpFile.getName());
						// Files for which DateUtil.computeTwoDaysWithInSpecified returns false are
						// deleted. The dates compared are the one StringUtil.getDate extracts from
						// the file name and today, with the limit set to the period minus one (6
						// with the default).
						if(!DateUtil.computeTwoDaysWithInSpecified(tmpDate, today, preferences.getInt(SettingActivity.CLEAR_LOGFILE_PERIOD_TIME_KEY, 7) - 1)) {//定日志清除日期规则
							if(files[i].exists()) {//如果该日志文件存在
								files[i].delete();//就删掉日志
							}
						}
					}
				}
			}
		}

		/**
		 * Clearing INSTANCE makes the next getInstant build a new logger. shutdown refuses new
		 * tasks but lets queued writes finish, and this method returns without waiting for them.
		 */
		public void shutdownAndAwaitTermination() {
			INSTANCE = null;
			if(writeLogExecutor != null) {
				writeLogExecutor.purge();
				writeLogExecutor.shutdown();
			}
		}

		private static class LogFilenameFilter implements FilenameFilter{
			//文件夹类型中的文件名过滤方法
			private String fileTag;

			private LogFilenameFilter(String fileTag) {
				this.fileTag = fileTag;
			}

			public boolean accept(File dir, String filename) {
				// With a tag, only names starting with "<tag>#" pass, so tag "Scan" matches
				// "Scan#…" but not "ScanTask#…". Without a tag, only date-only names pass.
				return fileTag != null? filename.startsWith(fileTag + "#") : isOnlyDate(filename);
			}

			private boolean isOnlyDate(String filename){
				// The date must be followed directly by ".LogUtil", so tagged files never match
				// this pattern.
				return Pattern.matches("(\\d{4}-\\d{1,2}-\\d{1,2})" + "(\\.LogUtil)", filename);
			}
		}
	}
}
