/*
 * Request holding the waybill key in three parts plus a cargo id.
 */
package com.zaldara.pda.model.receive;

import com.zaldara.pda.model.BaseRequest;

/**
 * Takes a bulk waybill off the manifest before it is received again (PreBulkCargoOffManifestForPDA).
 */
public class AwbOffManifestRequest extends BaseRequest {

	private static final long serialVersionUID = 1L;

	private String awbPrefix;
	private String awbNo;
	private String awbPostfix;
	/**
	 * cargoID is a String here while ReceiveTransferCargoWareHouse stores it as an int, so e.g.
	 * 1024 has to be passed as "1024".
	 */
	private String cargoID;

	public String getAwbPrefix() {
		return awbPrefix;
	}

	public void setAwbPrefix(String awbPrefix) {
		this.awbPrefix = awbPrefix;
	}

	public String getAwbNo() {
		return awbNo;
	}

	public void setAwbNo(String awbNo) {
		this.awbNo = awbNo;
	}

	public String getAwbPostfix() {
		return awbPostfix;
	}

	public void setAwbPostfix(String awbPostfix) {
		this.awbPostfix = awbPostfix;
	}

	public String getCargoID() {
		return cargoID;
	}

	public void setCargoID(String cargoID) {
		this.cargoID = cargoID;
	}
}
