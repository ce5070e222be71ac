/*
 * Carries the fields sent to confirm a push message: the message id, the logged-in account and the
 * device's push registration (access id, token, bind account, tag and type).
 * getDefaultMessageConfirm fills the registration fields from the shared PdaApplication.pdaApp
 * user and from XGPushConfig. It never sets messageId or returnType, so those keep 0 and null
 * until their setters are called.
 */
package com.zaldara.pda.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.LogUtil;
import com.tencent.android.tpush.XGPushConfig;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

public class MessageConfirm implements Serializable {
	/**
	 * Fixed value, so serialized instances stay readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = -2139017108964106238L;
	private long messageId;
	private String loginAccount;
	private long accessId;
	private String channel;
	private String deviceId;
	private String bindAccount;
	private String bindTag;
	private String bindType;
	private String returnType;

	public long getMessageId() {
		return messageId;
	}

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public long getAccessId() {
		return accessId;
	}

	public void setAccessId(long accessId) {
		this.accessId = accessId;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getBindAccount() {
		return bindAccount;
	}

	public void setBindAccount(String bindAccount) {
		this.bindAccount = bindAccount;
	}

	public String getBindTag() {
		return bindTag;
	}

	public void setBindTag(String bindTag) {
		this.bindTag = bindTag;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	/**
	 * Builds a confirm object for the current device and never lets an exception out: any
	 * exception is logged through LogUtil and the object built so far is returned. The package
	 * manager lookup runs first, so if it fails no field is set. Fields are filled only when a
	 * user is logged in and isRegisterPushPlatform is true; otherwise every field keeps its
	 * default of 0 or null.
	 */
	@JsonIgnore
	public static MessageConfirm getDefaultMessageConfirm(Context context) {
		MessageConfirm mc = new MessageConfirm();
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// The channel is always the literal ANDROID, whatever the package name is.
			String pkg_name = "ANDROID";
			if (PdaApplication.pdaApp.user != null
					&& PdaApplication.pdaApp.isRegisterPushPlatform) {
				// Setters run in this order, so an exception partway leaves the earlier fields
				// set. For example, if getToken throws, accessId, the bind fields and channel are
				// filled but deviceId and loginAccount stay null.
				mc.setAccessId(XGPushConfig.getAccessId(context));
				mc.setBindAccount(PdaApplication.pdaApp.user.getBindAccount());
				mc.setBindTag(PdaApplication.pdaApp.user.getBindTag());
				mc.setBindType(PdaApplication.pdaApp.user.getBindType());
				mc.setChannel(pkg_name);
				mc.setDeviceId(XGPushConfig.getToken(context));
				mc.setLoginAccount(PdaApplication.pdaApp.user.getUserID());
			}
		} catch (Exception e) {
			LogUtil.errorLog(e);
		}
		return mc;
	}
}
