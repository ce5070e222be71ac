/*
 * Serializable carrier for a container's pull-back weight data: container code, flight date and
 * number as strings, pulled weight, pull type and a string-to-string destination map. All of it is
 * exposed through plain getters and setters with no validation.
 */
package com.zaldara.pda.activity.drawback.model;

import java.io.Serializable;
import java.util.Map;

/**
 * 库区拉货扫描集装器实体
 */
public class DrawBackContainerWeightInfo implements Serializable {
	private String containerCode;
	private String flightDate;
	private String flightNo;
	/**
	 * The weight is a string, and nothing here checks that it is numeric or non-empty.
	 */
	private String drawBackWeight;
	private String drawBackType;
	private Map<String, String> flightDestMap;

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

	public Map<String, String> getFlightDestMap() {
		return flightDestMap;
	}

	public void setFlightDestMap(Map<String, String> flightDestMap) {
		this.flightDestMap = flightDestMap;
	}
}
