/*
 * Serializable login user holding both identity and session data; the same shape serves a
 * Jackson-mapped login reply and a hand-built scan login, so fields one path does not supply stay
 * null or 0. Jackson binds through the getter/setter pairs, so renaming an accessor changes which
 * JSON key it reads or writes.
 */
package com.zaldara.pda.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 登录用户，由登录响应的data经Jackson生成，或由扫码登录信息组装
 */
public class User implements Serializable {

	/**
	 * Fixed version id so stored or passed instances keep deserializing while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String userID;
	private String userName;
	private String staffNo;
	private String department;
	private String city;
	private String permission;
	/**
	 * Session credentials held as plain strings; serializing the User writes them out along with
	 * everything else.
	 */
	private String sessionKey;
	private String sessionKeySign;
	private String serverVersion;
	private String isfCcity;
	/**
	 * Date stored and handed out by reference; a caller that modifies it changes this user's login
	 * time.
	 */
	private Date loginTime;
	/**
	 * Primitive int, so a login path that never sets it leaves 0.
	 */
	private int loginType;
	/**
	 * The four bind fields are independent strings; nothing here ties their values together.
	 */
	private String bindType;
	private String accountType;
	private String bindAccount;
	private String bindTag;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getStaffNo() {
		return staffNo;
	}

	public void setStaffNo(String staffNo) {
		this.staffNo = staffNo;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	public void setSessionKey(String sessionKey) {
		this.sessionKey = sessionKey;
	}

	public String getSessionKeySign() {
		return sessionKeySign;
	}

	public void setSessionKeySign(String sessionKeySign) {
		this.sessionKeySign = sessionKeySign;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public String getIsfCcity() {
		return isfCcity;
	}

	public void setIsfCcity(String isfCcity) {
		this.isfCcity = isfCcity;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	public int getLoginType() {
		return loginType;
	}

	public void setLoginType(int loginType) {
		this.loginType = loginType;
	}

	public String getBindType() {
		return bindType;
	}

	public void setBindType(String bindType) {
		this.bindType = bindType;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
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
}
