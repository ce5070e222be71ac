/*
 * Helpers for the pass-through message path: decrypting a push payload, splitting '|' content into
 * JSON, and building and sending a delivery confirmation. decrypMessage expects JSON holding
 * "sign", the AES key encrypted with RSA and opened with the app's private key, and "data", the
 * AES ciphertext. getMessageConfirm fills a MessageConfirm from XGPushConfig and the logged-in
 * user, and sendMessageConfirm wraps it in a one-item batch for PushPlatformManager.
 */
package com.zaldara.pda.xgpush;

import android.content.Context;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.RSAUtil;
import com.zaldara.pda.model.BatchMessageConfirm;
import com.zaldara.pda.model.MessageConfirm;
import com.zaldara.pda.xgpush.util.AESHelper;
import com.tencent.android.tpush.XGPushConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageHandle {
	private static final String TAG = "XGMessageHandle";

	/**
	 * 解密消息：用RSA私钥解出AES密钥，再用AES解密数据
	 * @param message
	 * @return 解密后的内容，失败时为空串
	 */
	public static String decrypMessage(String message) {
		// Stays as the initial value if a field is missing or either decryption throws; callers
		// detect that by the missing '|' rather than by an exception.
		String result = "";
		try {
			JSONObject json = new JSONObject(message);
			String sign = json.getString("sign");
			String data = json.getString("data");
			String dataKey = RSAUtil.decryptByPrivateKey(sign, PdaApplication.DEFAULT_PRIVATE_KEY);
			result = AESHelper.AESDecrypt(data, dataKey);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d(TAG, "解压后的消息内容: " + result);
		return result;
	}

	/**
	 * 解析封装
	 * @param content
	 */
	public static JSONObject parserMessage(String content) {
		// Each '|' segment becomes one entry split at its first colon, e.g. "id:7|content:x" gives
		// {"id":"7","content":"x"}; a segment without a colon gives a blank name and value, and a
		// repeated name overwrites the earlier entry.
		JSONObject json = new JSONObject();
		String[] contents = content.split("\\|");
		for (int i = 0; i < contents.length; i++) {
			int index = contents[i].indexOf(":");
			String name = "";
			String value = "";
			if (index >= 0) {
				name = contents[i].substring(0, index);
				value = contents[i].substring(index + 1, contents[i].length());
			}
			try {
				json.put(name, value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			System.out.println("parserMessage: " + contents[i]);
		}
		return json;
	}

	/**
	 * 发送消息确认
	 * @param msgConfirm
	 */
	public static void sendMessageConfirm(MessageConfirm msgConfirm) {
		// The platform call takes a batch, so the single confirmation is wrapped in a one-element
		// list.
		BatchMessageConfirm btConfirm = new BatchMessageConfirm();
		List<MessageConfirm> listMessageConfirms = new ArrayList<MessageConfirm>();
		listMessageConfirms.add(msgConfirm);
		btConfirm.setMessageConfirmList(listMessageConfirms);
		PushPlatformManager.pushPlatformMsgConfirm(btConfirm);
	}

	/**
	 * 收到推送消息确认
	 * @param context
	 * @param msgId
	 * @param returnType
	 * @return
	 */
	public static MessageConfirm getMessageConfirm(Context context, String msgId, String returnType) {
		// 获取context的ApplicationContext,保证是同一个context
		Context c = context.getApplicationContext();
		MessageConfirm msgConfirm = new MessageConfirm();
		// Access id and device token come from the push SDK config; the bind fields and login
		// account come from the current user, which must already be set on pdaApp.
		msgConfirm.setAccessId(XGPushConfig.getAccessId(c));
		msgConfirm.setBindAccount(PdaApplication.pdaApp.user.getBindAccount());
		msgConfirm.setBindTag(PdaApplication.pdaApp.user.getBindTag());
		msgConfirm.setBindType(PdaApplication.pdaApp.user.getBindType());
		msgConfirm.setChannel("ANDROID");
		msgConfirm.setDeviceId(XGPushConfig.getToken(c));
		msgConfirm.setLoginAccount(PdaApplication.pdaApp.user.getUserID());
		// A non-numeric id throws NumberFormatException here; onTextMessage catches it together
		// with the send, so no confirmation goes out.
		msgConfirm.setMessageId(Long.valueOf(msgId));
		msgConfirm.setReturnType(returnType);

		return msgConfirm;
	}
}
