/*
 * Logout request carrying the user's id, name, department and city on top of BaseRequest, plus a
 * static helper that clears the stored credentials.
 */
package com.zaldara.pda.model;

import com.zaldara.pda.common.EncryptSharedPrefs;

/**
 * 注销请求
 */
public class UserLogout extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String userID;
	private String userName;
	private String department;
	private String city;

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

	/**
	 * 删除本地保存的登录信息（LoginRequest.saveUserLogin写入的键）
	 */
	public static void removeUserInSharedPreferences() {
		// Static and independent of any instance, so it can run without building a request; only
		// these two keys are removed.
		EncryptSharedPrefs.getInstance().remove(LoginRequest.USER_ID);
		EncryptSharedPrefs.getInstance().remove(LoginRequest.PASSWORD);
	}
}
