/*
 * Serializable holder for a scanned container's pull-back details: container code, flight number,
 * departure, destination and date, pulled and rechecked weights, pull type and a string-to-string
 * destination map. The getters and setters only store and return fields, with no checks or
 * defaults, so every field starts null.
 */
package com.zaldara.pda.activity.drawback.model;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

/**
 * 库区拉货扫描集装器实体
 */
public class DrawBackContainerHandleInfo implements Serializable{
	private String containerCode;
	private String flightNo;
	/**
	 * Both weights are held as strings, with no parsing or range check in this class.
	 */
	private String drawBackWeight;
	private String drawBackType;
	private String recheckWeight;
	/**
	 * Kept alongside the single flightDest string; nothing in this class links the two.
	 */
	private Map<String, String> flightDestMap;
	private String flightDep;
	private String flightDest;
	/**
	 * A java.util.Date here, while the other drawback info classes in this package keep the flight
	 * date as a string.
	 */
	private Date flightDate;

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public String getDrawBackWeight() {
		return drawBackWeight;
	}

	public void setDrawBackWeight(String drawBackWeight) {
		this.drawBackWeight = drawBackWeight;
	}

	public String getDrawBackType() {
		return drawBackType;
	}

	public void setDrawBackType(String drawBackType) {
		this.drawBackType = drawBackType;
	}

	public String getRecheckWeight() {
		return recheckWeight;
	}

	public void setRecheckWeight(String recheckWeight) {
		this.recheckWeight = recheckWeight;
	}

	public Map<String, String> getFlightDestMap() {
		return flightDestMap;
	}

	public void setFlightDestMap(Map<String, String> flightDestMap) {
		this.flightDestMap = flightDestMap;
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

	public Date getFlightDate() {
		return flightDate;
	}

	public void setFlightDate(Date flightDate) {
		this.flightDate = flightDate;
	}
}
