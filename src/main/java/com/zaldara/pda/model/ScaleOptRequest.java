/*
 * Request for an operation on a weighing scale. The scale is identified by the same code, name,
 * IP, port and system code fields that ScaleDeviceResponse returns, plus a type string.
 */
package com.zaldara.pda.model;

public class ScaleOptRequest extends BaseRequest {

	private String equCode;

	private String equName;

	private String equIP;

	private int equPort;

	/**
	 * Stored as given; this class defines no fixed set of values for it.
	 */
	private String type;

	/**
	 * 设备code(后台对接使用)
	 */
	@Deprecated
	private String deviceCode;

	/**
	 * 称重系统内部使用
	 */
	private String sysEquCode;

	public String getEquCode() {
		return equCode;
	}

	public void setEquCode(String equCode) {
		this.equCode = equCode;
	}

	public String getEquIP() {
		return equIP;
	}

	public void setEquIP(String equIP) {
		this.equIP = equIP;
	}

	public String getEquName() {
		return equName;
	}

	public void setEquName(String equName) {
		this.equName = equName;
	}

	public int getEquPort() {
		return equPort;
	}

	public void setEquPort(int equPort) {
		this.equPort = equPort;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Still readable and writable, although the field is marked deprecated.
	 */
	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getSysEquCode() {
		return sysEquCode;
	}

	public void setSysEquCode(String sysEquCode) {
		this.sysEquCode = sysEquCode;
	}
}
