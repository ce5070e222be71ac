/*
 * Carries the waybill, container and flight values of a request on top of whatever BaseRequest
 * defines. The seven fields are public and the setters assign them directly, so callers can use
 * either the accessors or the fields themselves.
 */
package com.zaldara.pda.activity.supplement.domain;

import com.zaldara.pda.model.BaseRequest;

/**
 * Package : com.zaldara.pda.activity.supplement.domain <br/>
 * ClassName: SupplementRequest <br/>
 * ClassName: java bean 用于request<br/>
 *
 */
public class SupplementRequest extends BaseRequest {

	/**
	 * Java serialization compares this explicit serialVersionUID when it reads instances back, so
	 * it should stay unchanged across compatible field edits.
	 */
	private static final long serialVersionUID = 7478925741175990461L;

	/**
	 * Field names start with a capital while the bean property names do not. Code that maps by
	 * field name sees AwbNo, while code that goes through the getter sees awbNo.
	 */
	public String  AwbNo;
	
	public String AwbPrefix;
	
	public String ContainerCode;
	
	public String FDep;
	
	public String FDest;
	
	public String FlightDate;
	
	public String FlightNo;

	public String getAwbNo() {
		return AwbNo;
	}

	public void setAwbNo(String awbNo) {
		AwbNo = awbNo;
	}

	public String getAwbPrefix() {
		return AwbPrefix;
	}

	public void setAwbPrefix(String awbPrefix) {
		AwbPrefix = awbPrefix;
	}

	public String getContainerCode() {
		return ContainerCode;
	}

	public void setContainerCode(String containerCode) {
		ContainerCode = containerCode;
	}

	public String getFDep() {
		return FDep;
	}

	public void setFDep(String fDep) {
		FDep = fDep;
	}

	public String getFDest() {
		return FDest;
	}

	public void setFDest(String fDest) {
		FDest = fDest;
	}

	public String getFlightDate() {
		return FlightDate;
	}

	public void setFlightDate(String flightDate) {
		FlightDate = flightDate;
	}

	public String getFlightNo() {
		return FlightNo;
	}

	public void setFlightNo(String flightNo) {
		FlightNo = flightNo;
	}
}
