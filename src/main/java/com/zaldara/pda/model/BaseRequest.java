/*
 * Common serializable base for outgoing requests. It holds the client version, device id, operator
 * id, operation time, the millisecond value tonce, and the signing and session fields. The
 * constructor copies the current user's session key sign from the application singleton.
 * build(Context) must be called before a request is sent; it fills the version, device id,
 * operator, time and tonce.
 */
package com.zaldara.pda.model;

import android.content.Context;

import com.zaldara.pda.PdaApplication;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DeviceUtil;

import java.io.Serializable;
import java.util.Date;

public class BaseRequest implements Serializable {

	private String version;
	private String pdaid;
	private String operID;
	private Date opTime;
	private String pageName;
	private String buttonName;
	private String keySign;
	private String isOffLine;// 是否离线标示
	private String sign;
	private String sessionKey;// 会话密钥密文
	private long tonce;

	public BaseRequest(){
		// When no user is logged in, keySign is set to an empty string rather than null.
		this.keySign = PdaApplication.pdaApp.user==null?"":PdaApplication.pdaApp.user.getSessionKeySign();
	}
	/**
	 * 设置Request公共属性
	 * 
	 * @param context 请求上下文
	 */
	public void build(Context context) {
		this.version = ApplicationVersionUtils.getVersionName(context);
		this.pdaid = DeviceUtil.getUniqueID(context);
		// Unlike the constructor and getOperID, build reads the user without a null check, so it
		// requires a logged-in user.
		this.operID = PdaApplication.pdaApp.user.getUserID();
		this.opTime = new Date();
		// opTime and tonce both come from the clock at build time; tonce is epoch milliseconds.
		this.setTonce(System.currentTimeMillis());
	}

	public String getOperID() {
		// The order of precedence is an explicitly set operID, then the current user's id, then
		// null when nobody is logged in.
		return operID != null ? operID : PdaApplication.pdaApp.user == null ? null : PdaApplication.pdaApp.user
				.getUserID();
	}

	public long getTonce() {
		return tonce;
	}

	public void setTonce(long tonce) {
		this.tonce = tonce;
	}

	public void setOperID(String operID) {
		this.operID = operID;
	}

	public String getPdaid() {
		return pdaid;
	}

	public void setPdaid(String pdaid) {
		this.pdaid = pdaid;
	}

	public Date getOpTime() {
		return opTime;
	}

	public void setOpTime(Date opTime) {
		this.opTime = opTime;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getPageName() {
		return pageName;
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	public String getButtonName() {
		return buttonName;
	}

	public void setButtonName(String buttonName) {
		this.buttonName = buttonName;
	}

	public String getKeySign() {
		return keySign;
	}

	public void setKeySign(String keySign) {
		this.keySign = keySign;
	}

	public String getIsOffLine() {
		return isOffLine;
	}

	public void setIsOffLine(String isOffLine) {
		this.isOffLine = isOffLine;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}


}
