/*
 * Request object for logging a cargo recheck. It carries the scanned container or rack code with
 * its net weight, a flag for whether the container is in the outbound manifest, and the flight's
 * number, date, origin and destination. Fields are set and read through plain accessors, with no
 * checks and nothing derived.
 */
package com.zaldara.pda.model.recheck;

import com.zaldara.pda.model.BaseRequest;

public class CargoRecheckLogRequest extends BaseRequest {
	private String containerCode1; // 集装板号或行李架编码
	/**
	 * Held as text, unlike the float in the recheck request, so the value passes on exactly as
	 * entered.
	 */
	private String netWeight1; // 虚拟集装板净重

	private boolean isInDepManifest; // 是否在出港舱单中
	private String flightNo; // 航班号
	private String flightDate; // 航班日期（YYYY-mm-DD）
	private String flightDep; // 出发地三字码
	private String flightDest; // 目的地三字码

	public String getContainerCode1() {
		return containerCode1;
	}

	public void setContainerCode1(String containerCode1) {
		this.containerCode1 = containerCode1;
	}

	public String getNetWeight1() {
		return netWeight1;
	}

	public void setNetWeight1(String netWeight1) {
		this.netWeight1 = netWeight1;
	}

	public boolean isInDepManifest() {
		return isInDepManifest;
	}

	/**
	 * Under JavaBeans naming this pair exposes the property as inDepManifest, not isInDepManifest.
	 */
	public void setInDepManifest(boolean inDepManifest) {
		isInDepManifest = inDepManifest;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getFlightDate() {
		return flightDate;
	}

	public void setFlightDate(String flightDate) {
		this.flightDate = flightDate;
	}

	public String getFlightDep() {
		return flightDep;
	}

	public void setFlightDep(String flightDep) {
		this.flightDep = flightDep;
	}

	public String getFlightDest() {
		return flightDest;
	}

	public void setFlightDest(String flightDest) {
		this.flightDest = flightDest;
	}
}
