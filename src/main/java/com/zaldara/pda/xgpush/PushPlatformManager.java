/*
 * Sends JSON POSTs to the push platform through postJson, which returns the reply text only when
 * its result field is 1, and an empty string otherwise. pushPlatformRegister needs the reply, so
 * it blocks, and it moves the call to a worker thread when invoked on the main thread.
 * pushPlatformMsgConfirm only logs the outcome, so it always sends on a new thread.
 */
package com.zaldara.pda.xgpush;

import android.os.Looper;

import com.zaldara.pda.Global;
import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.database.AppClientInfo;
import com.zaldara.pda.model.BatchMessageConfirm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 消息推送平台（HOST_FOR_MP）接口：设备注册、消息接收确认。
 * 请求体为JSON，应答为 {"result":1,"error":"","data":...}。
 */
public class PushPlatformManager {
	private static final String TAG = "PushPlatformManager";
	private static final int TIME_OUT = 10000;

	/**
	 * 向推送平台注册设备（actionFlag为1时上送注册结果status/errMsg）。
	 * 调用方在信鸽回调里立即使用结果，所以这里同步等待应答。
	 * @return 成功时为平台应答，失败时为空串
	 */
	public static String pushPlatformRegister(final AppClientInfo appClientInfo, int actionFlag) {
		final String url = Global.MESSAGE_PUSH_PLATFORM_REGISTER_URL + "?actionFlag=" + actionFlag;
		// A one-element array lets the Runnable write the result; it stays empty unless postJson
		// returns in time.
		final String[] result = {""};
		Runnable call = new Runnable() {
			@Override
			public void run() {
				result[0] = postJson(url, JsonUtil.writeAsJsonString(appClientInfo));
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// 主线程不能直接联网：在工作线程上请求并等待其结束
			Thread t = new Thread(call, TAG);
			t.start();
			try {
				// Waits at most 20000 ms, twice the connect or read timeout. If the worker is
				// still running then, the empty string is returned even though the request may
				// finish later.
				t.join(TIME_OUT * 2);
			} catch (InterruptedException e) {
				LogUtil.e(TAG, e.toString());
			}
		} else {
			call.run();
		}
		return result[0];
	}

	/**
	 * 发送消息接收确认（结果不使用，后台发送）
	 */
	public static void pushPlatformMsgConfirm(final BatchMessageConfirm batchMessageConfirm) {
		// The object is serialized on the caller's thread, so changes made to it later are not
		// sent.
		final String json = JsonUtil.writeAsJsonString(batchMessageConfirm);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String res = postJson(Global.MESSAGE_CONFIRM_URL, json);
				LogUtil.d(TAG, "消息确认" + (res.equals("") ? "失败" : "成功") + "：" + json);
			}
		}, TAG).start();
	}

	/**
	 * POST JSON; result为1时返回应答原文，否则（含网络异常）返回空串
	 */
	private static String postJson(String url, String json) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("user-agent", "PDA");
			// An empty x-userid is sent when nobody is logged in.
			conn.setRequestProperty("x-userid", PdaApplication.pdaApp.user == null ? "" : PdaApplication.pdaApp.user.getUserID());
			OutputStream out = conn.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtil.e(TAG, url + " HTTP " + conn.getResponseCode());
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) {
				body.write(b, 0, n);
			}
			in.close();
			String text = body.toString("UTF-8");
			JSONObject o = new JSONObject(text);
			// optInt gives 0 for a missing result, so a reply such as {"error":"x"} also counts as
			// failure and returns an empty string.
			if (o.optInt("result") == 1) {
				return text;
			}
			LogUtil.e(TAG, url + " " + o.optString("error"));
		} catch (Exception e) {
			LogUtil.e(TAG, url + " " + e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return "";
	}
}
