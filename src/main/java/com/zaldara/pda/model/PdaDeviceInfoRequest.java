/*
 * Request body describing the handheld device: Wi-Fi and Bluetooth MAC addresses, serial, asset
 * barcode, IMEI, CPU serial, app version and an update notice, on top of what BaseRequest carries.
 * Every member is a plain getter or setter with no checks.
 */
package com.zaldara.pda.model;

/**
 * PDA设备信息实体类
 */
public class PdaDeviceInfoRequest extends BaseRequest {
	// wifi地址
	private String WIFI_MAC;
	private String BT_MAC;
	private String SF_SN;
	private String ASSERT_BARCODE;
	private String imei;
	private java.lang.String version;
	/**
	 * cpu序列
	 */
	private String CPU_SER_SERIAL;
	
	/**
	 *更新提示语
	 */
	private String remark;

	public String getWIFI_MAC() {
		return WIFI_MAC;
	}

	public void setWIFI_MAC(String wIFI_MAC) {
		WIFI_MAC = wIFI_MAC;
	}

	public String getBT_MAC() {
		return BT_MAC;
	}

	public void setBT_MAC(String bT_MAC) {
		BT_MAC = bT_MAC;
	}

	public String getSF_SN() {
		return SF_SN;
	}

	public void setSF_SN(String sF_SN) {
		SF_SN = sF_SN;
	}

	public String getASSERT_BARCODE() {
		return ASSERT_BARCODE;
	}

	public void setASSERT_BARCODE(String aSSERT_BARCODE) {
		ASSERT_BARCODE = aSSERT_BARCODE;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	/**
	 * Overrides BaseRequest's accessors so the version lives in this class's own field; reading it
	 * through a BaseRequest reference still returns this value.
	 */
	@Override
	public java.lang.String getVersion() {
		return version;
	}

	@Override
	public void setVersion(java.lang.String version) {
		this.version = version;
	}

	public String getCPU_SER_SERIAL() {
		return CPU_SER_SERIAL;
	}

	public void setCPU_SER_SERIAL(String cPU_SER_SERIAL) {
		CPU_SER_SERIAL = cPU_SER_SERIAL;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
