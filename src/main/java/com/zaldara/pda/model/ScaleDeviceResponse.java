/*
 * Response describing a weighing scale and its paired printer: the scale's code, name, IP address
 * and port, the printer's code, IP address and port, and a code used inside the weighing system.
 * The scale port is an int while the printer port is a String.
 */
package com.zaldara.pda.model;

/**
 * 称重设备实体类
 */
public class ScaleDeviceResponse extends BaseResponse {

	private String equCode;

	private String equName;

	private String equIP;

	private int equPort;
	
	private String printerEquCode;
	private String printerPort;
	private String printerIP;
	/**
	 * 称重系统内部使用
	 */
	private String SysEquCode;

	public String getPrinterEquCode() {
		return printerEquCode;
	}

	public void setPrinterEquCode(String printerEquCode) {
		this.printerEquCode = printerEquCode;
	}

	public String getPrinterPort() {
		return printerPort;
	}

	public void setPrinterPort(String printerPort) {
		this.printerPort = printerPort;
	}

	public String getPrinterIP() {
		return printerIP;
	}

	public void setPrinterIP(String printerIP) {
		this.printerIP = printerIP;
	}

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

	public String getSysEquCode() {
		return SysEquCode;
	}

	public void setSysEquCode(String sysEquCode) {
		SysEquCode = sysEquCode;
	}

}
