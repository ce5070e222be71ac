/*
 * Operator context attached to uploads: session key sign, operator id, device id, operation time,
 * app version, and the page and button the operator used. The key sign is captured once in the
 * constructor. getOperID instead looks up the current user each time it is read, unless an id was
 * set explicitly.
 */
package com.zaldara.pda.model;

import com.zaldara.pda.PdaApplication;

import java.util.Date;

public class OperInfoModel {
	private long tonce;
	private String keySign;
	private String operID;
	private String pdaid;
	private Date opTime;
	// 上传版本号
	private String version;
	/**
	 * pda明细页面名
	 */
	private String pageName;
	/**
	 * pda明细按钮名
	 */
	private String buttonName;
	/**
	 * Reads PdaApplication.pdaApp, which must already exist. With no logged-in user the key sign
	 * becomes an empty string, not null, and later logins do not change it.
	 */
	public OperInfoModel() {
		keySign=PdaApplication.pdaApp.user==null?"":PdaApplication.pdaApp.user.getSessionKeySign();
	}

	public String getKeySign() {
		return keySign;
	}

	public void setKeySign(String keySign) {
		this.keySign = keySign;
	}

	public long getTonce() {
		return tonce;
	}

	public void setTonce(long tonce) {
		this.tonce = tonce;
	}

	/**
	 * An explicitly set id wins; otherwise this returns the current user's id, or null when nobody
	 * is logged in.
	 */
	public String getOperID() {
		return operID!=null?operID:(PdaApplication.pdaApp.user==null?null:PdaApplication.pdaApp.user.getUserID());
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

}
