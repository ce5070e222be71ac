/*
 * Singleton wrapper around XGPushManager registration that records whether the latest registration
 * attempt succeeded. Each register overload passes the application context and a wrapped callback
 * to the SDK. The wrapper updates the flag before handing the result to the caller's callback, so
 * isRegister() already reflects that result when the caller's code runs.
 */
package com.zaldara.pda.xgpush;

import android.content.Context;

import com.zaldara.pda.common.LogUtil;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * @-Description: 信鸽推送基本配置，注册/反注册，是否注册
 * @-FileName: XGPushRegister.java
 */

public class XGPushRegister {
	private static final String TAG = "XGPushRegister";
	/**
	 * Created on the first getInstance call, with a second null check inside the class lock so
	 * that concurrent first calls build only one instance.
	 */
	private static XGPushRegister instance = null;
	/**
	 * Stays false until a registration result arrives; the wrapped callbacks then set it to true
	 * on success and false on failure.
	 */
	private boolean isRegister = false;

	private XGPushRegister() {

	}

	public static XGPushRegister getInstance() {
		if (instance == null) {
			synchronized (XGPushRegister.class) {
				if (instance == null) {
					instance = new XGPushRegister();
				}
			}
		}
		return instance;
	}

	/**
	 * 操作同步
	 * 
	 * @param register
	 */
	public synchronized void setRegister(boolean register) {
		isRegister = register;
	}

	/**
	 * 已经注册
	 * 
	 * @return
	 */
	public boolean isRegister() {
		return isRegister;
	}

	/**
	 * 信鸽推送基本信息注册
	 * 
	 * @param mContext
	 * @param callback
	 */
	public void register(final Context mContext, final XGIOperateCallback callback) {
		LogUtil.d(TAG, "注册信鸽推送");
		XGIOperateCallback back = getOperateCallback(callback);

		// The application context is passed, so the SDK keeps no reference to a shorter-lived
		// activity.
		XGPushManager.registerPush(mContext.getApplicationContext(), back);
	}

	/**
	 * 信鸽推送基本信息注册（绑定账号）
	 * 
	 * @param mContext
	 * @param account
	 * @param callback
	 */
	public void register(final Context mContext, String account, final XGIOperateCallback callback) {
		LogUtil.d(TAG, "注册信鸽推送");
		XGIOperateCallback back = getOperateCallback(callback);

		XGPushManager.registerPush(mContext.getApplicationContext(), account, back);
	}

	/**
	 * 信鸽推送基本信息注册
	 * 
	 * @param mContext
	 * @param account
	 * @param ticket
	 * @param ticketType
	 * @param qua
	 * @param callback
	 */
	public void register(final Context mContext, String account, String ticket, int ticketType, String qua, final XGIOperateCallback callback) {
		LogUtil.d(TAG, "注册信鸽推送");
		XGIOperateCallback back = getOperateCallback(callback);

		XGPushManager.registerPush(mContext.getApplicationContext(), account, ticket, ticketType, qua, back);
	}

	/**
	 * 包装回调：记录注册状态后再转交给调用方的回调
	 * 
	 * @param callback
	 * @return
	 */
	private XGIOperateCallback getOperateCallback(final XGIOperateCallback callback) {
		// The callback passed in must not be null, because both methods call it unconditionally
		// after the flag has been updated.
		XGIOperateCallback back = new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				setRegister(true);
				callback.onSuccess(data, flag);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				setRegister(false);
				callback.onFail(data, errCode, msg);
			}
		};
		return back;
	}

	/**
	 * 注销信鸽推送
	 * 
	 * @param mContext
	 */
	public void unregisterPush(final Context mContext) {
		// Only asks the SDK to unregister; isRegister keeps whatever value it had before.
		XGPushManager.unregisterPush(mContext.getApplicationContext());
	}
}
