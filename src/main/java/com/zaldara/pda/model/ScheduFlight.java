/*
 * Holds a flight's latest arrival and departure times at a station as plain strings; nothing here
 * parses or checks their format.
 */
package com.zaldara.pda.model;

import java.io.Serializable;

public class ScheduFlight implements Serializable {
	/**
	 * 最晚到达该站的时间
	 */
	private String latestDestTime;
	/**
	 * 最晚离开该站的时间
	 */
	private String latestDepTime;

	public String getLatestDestTime() {
		return latestDestTime;
	}

	public void setLatestDestTime(String latestDestTime) {
		this.latestDestTime = latestDestTime;
	}

	public String getLatestDepTime() {
		return latestDepTime;
	}

	public void setLatestDepTime(String latestDepTime) {
		this.latestDepTime = latestDepTime;
	}
}
