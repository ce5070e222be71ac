/*
 * Serializable pair of flight number and flight date used as list query conditions. Both are
 * stored unchanged, with no format check, and are null until set.
 */
package com.zaldara.pda.activity.feedback.model;

import java.io.Serializable;

/**
 * 按航班查询异常报告列表的条件
 */
public class FeedBackSerchDto implements Serializable {
	private String flightNo;
	private String flightDate;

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
}
