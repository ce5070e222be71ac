/*
 * Request carrying one exception log text from the device, in addition to BaseRequest's fields.
 */
package com.zaldara.pda.model;

/**
 * PDA日志信息实体类
 */
public class PdaLogRequest extends BaseRequest {

	private String pdaExLog;

	public String getPdaExLog() {
		return pdaExLog;
	}

	public void setPdaExLog(String pdaExLog) {
		this.pdaExLog = pdaExLog;
	}
}
