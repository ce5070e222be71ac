/*
 * Serializable carrier for a whole-container pull: container code, flight date, number, departure
 * and destination, pull type and reason, and an all-container flag. MailWholeDrawBackActivity
 * receives it through an intent extra. That screen builds its query's ManifestId from the four
 * flight fields and copies PDAAllContainerFlag into the pull request.
 */
package com.zaldara.pda.activity.drawback.model;

import java.io.Serializable;

public class DrawBackWholeContainerInfo implements Serializable {
	private String containerCode;
	private String flightDate;
	private String flightNo;
	private String drawBackType;
	private String drawBackReason;
	/**
	 * The pull screen passes this on unchanged as the request's PDAAllContainerFlag. It is
	 * separate from the allContainerFlag that the screen works out from the ULD id.
	 */
	private String PDAAllContainerFlag;
	private String flightDep;
	/**
	 * The pull screen overwrites this with the destination part of the manifest ids it sends.
	 */
	private String flightDest;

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
}
