/*
 * Serializable bean grouping one segment's flight details with its containers; serializing it also
 * serializes every Container in containerList, so the list itself must be a serializable List
 * implementation such as ArrayList.
 */
package com.zaldara.pda.model;

import java.io.Serializable;
import java.util.List;

/**
 * 机下拉货的一个航段（一个到达站）：航班号、航班日期（yyyy-MM-dd）、到达站、航段总重、回场容器数及其容器
 */
public class HandTagData implements Serializable {

	private String flightNo;
	private String flightDate;
	private String destination;
	/**
	 * Weight and return count are strings as received, not numbers.
	 */
	private String segmentWeight;
	private String containerReturnNo;
	private List<Container> containerList;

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

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getSegmentWeight() {
		return segmentWeight;
	}

	public void setSegmentWeight(String segmentWeight) {
		this.segmentWeight = segmentWeight;
	}

	public String getContainerReturnNo() {
		return containerReturnNo;
	}

	public void setContainerReturnNo(String containerReturnNo) {
		this.containerReturnNo = containerReturnNo;
	}

	public List<Container> getContainerList() {
		return containerList;
	}

	/**
	 * Stores the caller's list by reference, so later changes to that list show through this
	 * object.
	 */
	public void setContainerList(List<Container> containerList) {
		this.containerList = containerList;
	}
}
