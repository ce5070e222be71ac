/*
 * Serializable carrier for a partial container pull: container, flight date, number, departure and
 * destination, pull type and reason, an all-container flag, a pulled weight and a destination map.
 * The accessors only read and write fields, so every value, including the flag, stays null until
 * it is set.
 */
package com.zaldara.pda.activity.drawback.model;

import java.io.Serializable;
import java.util.Map;

public class DrawBackPartContainerInfo implements Serializable {
	private String containerCode;
	private String flightDate;
	private String flightNo;
	private String drawBackType;
	private String drawBackReason;
	/**
	 * The flag is stored as given, with no default and no check on its value.
	 */
	private String PDAAllContainerFlag;
	/**
	 * Kept alongside the single flightDest string; this class keeps the two independent of each
	 * other.
	 */
	private Map<String, String> flightDestMap;
	private String flightDep;
	private String flightDest;
	/**
	 * The pulled weight is a string, with no parsing or range check here.
	 */
	private String drawWeight;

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

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public String getDrawBackType() {
		return drawBackType;
	}

	public void setDrawBackType(String drawBackType) {
		this.drawBackType = drawBackType;
	}

	public String getDrawBackReason() {
		return drawBackReason;
	}

	public void setDrawBackReason(String drawBackReason) {
		this.drawBackReason = drawBackReason;
	}

	public void setPDAAllContainerFlag(String PDAAllContainerFlag) {
		this.PDAAllContainerFlag = PDAAllContainerFlag;
	}

	public String getPDAAllContainerFlag() {
		return PDAAllContainerFlag;
	}

	public void setFlightDep(String flightDep) {
		this.flightDep = flightDep;
	}

	public String getFlightDep() {
		return flightDep;
	}

	public void setFlightDest(String flightDest) {
		this.flightDest = flightDest;
	}

	public String getFlightDest() {
		return flightDest;
	}

	public void setDrawWeight(String drawWeight) {
		this.drawWeight = drawWeight;
	}

	public String getDrawWeight() {
		return drawWeight;
	}

	public Map<String, String> getFlightDestMap() {
		return flightDestMap;
	}
	public void setFlightDestMap(Map<String, String> flightDestMap) {
		this.flightDestMap = flightDestMap;
	}
}
