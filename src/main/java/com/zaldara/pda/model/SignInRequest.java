/*
 * Duty sign-in request body built on BaseRequest; all five added fields are plain strings, null
 * until set, and nothing here restricts which values type or source may hold.
 */
package com.zaldara.pda.model;

/**
 * 值班签到请求
 */
public class SignInRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String userno;
	private String userName;
	private String deptName;
	private String source;
	private String type;

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
