/*
 * Downloads the HTML templates whose URLs arrive in the start Intent and stores each one as
 * name.html in a private folder. onStartCommand hands the URL array to a new worker thread for
 * each start. That thread creates the folder, downloads the URLs one by one through
 * downloadTemplate, and then calls stopSelf with its own startId. downloadTemplate derives the
 * file name with getTemplateName, streams the body into a .tmp file, and swaps it in only once the
 * full body has arrived. onDestroy raises the volatile stopped flag, which the worker checks
 * before each URL.
 */
package com.zaldara.pda.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zaldara.pda.common.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 平衡单模板更新：把Intent中String[] "Urls"的每个HTML模板下载到
 * filesDir/cocctemplate/&lt;名称&gt;.html（名称为url最后一段去掉.html），
 * 供LoadBalanceSheetChartActivity、LoadBalanceSheetTextActivity加载。全部处理完后自行停止。
 */
public class TemplateUpdateService extends Service {

	private static final String TAG = "TemplateUpdateService";

	public static final String EXTRA_URLS = "Urls";
	public static final String TEMPLATE_FOLDER = "cocctemplate";
	private static final String HTML_SUFFIX = ".html";
	private static final int TIME_OUT = 30 * 1000;

	private volatile boolean stopped = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String[] urls = intent == null ? null : intent.getStringArrayExtra(EXTRA_URLS);
		if (urls == null || urls.length == 0) {
			// stopSelf(startId) takes effect only when startId is the newest start; if it is, the
			// service stops, and onDestroy makes any running worker quit before its next URL.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				File dir = new File(getFilesDir(), TEMPLATE_FOLDER);
				if (!dir.exists() && !dir.mkdirs()) {
					LogUtil.e(TAG, "创建模板目录失败：" + dir.getPath());
				} else {
					for (String url : urls) {
						// Checked only between URLs, so a download already in progress still
						// finishes after onDestroy.
						if (stopped) {
							break;
						}
						downloadTemplate(url, dir);
					}
				}
				stopSelf(startId);
			}
		}, TAG).start();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopped = true;
		super.onDestroy();
	}

	/**
	 * 下载一个模板；先写临时文件，成功后再替换旧模板，失败时旧模板保留
	 */
	private void downloadTemplate(String url, File dir) {
		String name = getTemplateName(url);
		if (name == null) {
			LogUtil.e(TAG, "模板地址无效：" + url);
			return;
		}
		File target = new File(dir, name + HTML_SUFFIX);
		File temp = new File(dir, name + HTML_SUFFIX + ".tmp");
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// Spaces become %20 before the URL is parsed; every other character is used as given.
			conn = (HttpURLConnection) new URL(url.trim().replaceAll(" ", "%20")).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestProperty("user-agent", "PDA");
			int code = conn.getResponseCode();
			// Any status other than 200 leaves the existing template untouched.
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, "模板下载失败，状态码：" + code + "，" + url);
				return;
			}
			in = conn.getInputStream();
			out = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			out = null;
			// The old template is removed before the rename; if that delete fails, the new
			// download is dropped and the old file stays.
			if (target.exists() && !target.delete()) {
				LogUtil.e(TAG, "旧模板删除失败：" + target.getPath());
				return;
			}
			if (!temp.renameTo(target)) {
				LogUtil.e(TAG, "模板保存失败：" + target.getPath());
				return;
			}
			LogUtil.d(TAG, "模板已更新：" + target.getPath());
		} catch (Exception e) {
			LogUtil.e(TAG, "模板下载异常：" + url + "，" + e.toString());
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (conn != null) {
				conn.disconnect();
			}
			// Removes any leftover .tmp on every path; after a successful rename the file is gone,
			// so this only cleans up failed downloads.
			if (temp.exists()) {
				temp.delete();
			}
		}
	}

	/**
	 * url最后一段（去掉?、#之后的部分和.html后缀），如 http://h/t/chart_A320.html → chart_A320
	 */
	static String getTemplateName(String url) {
		if (url == null) {
			return null;
		}
		String path = url.trim();
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.toLowerCase().endsWith(HTML_SUFFIX)) {
			name = name.substring(0, name.length() - HTML_SUFFIX.length());
		}
		return name.length() == 0 ? null : name;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				LogUtil.e(TAG, "关闭流异常：" + e.toString());
			}
		}
	}
}
