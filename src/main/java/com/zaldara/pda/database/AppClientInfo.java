package com.zaldara.pda.database;

/**
 * 推送平台登记的设备信息
 */
public class AppClientInfo {

	private String accessId;
	private String accountType;
	private String appVersion;
	private String bindAccount;
	private String bindTag;
	private String bindType;
	private String deviceId;
	private String loginAccount;
	private String markChannel;
	private String systemVersion;
	private long loginPushPlatformTime;
	private String status;
	private String errMsg;

	public String getAccessId() {
		return accessId;
	}

	public void setAccessId(String accessId) {
		this.accessId = accessId;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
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

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getMarkChannel() {
		return markChannel;
	}

	public void setMarkChannel(String markChannel) {
		this.markChannel = markChannel;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}

	public long getLoginPushPlatformTime() {
		return loginPushPlatformTime;
	}

	public void setLoginPushPlatformTime(long loginPushPlatformTime) {
		this.loginPushPlatformTime = loginPushPlatformTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
