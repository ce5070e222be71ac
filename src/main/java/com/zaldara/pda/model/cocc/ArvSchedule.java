/*
 * Plain bean for one arrival task line; date is kept as yyyy-MM-dd text rather than a Date, and
 * text in that format sorts in date order.
 */
package com.zaldara.pda.model.cocc;

/**
 * 进港保障班组排班（推送的工作任务）的一条：任务ID、航班号、机号、日期（yyyy-MM-dd）、机位、班组ID
 */
public class ArvSchedule {

	/**
	 * Boxed Long ids stay null when absent; unboxing a null id to long throws
	 * NullPointerException.
	 */
	private Long id;
	private String flightNo;
	private String acNo;
	private String date;
	private String position;
	private Long teamId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getAcNo() {
		return acNo;
	}

	public void setAcNo(String acNo) {
		this.acNo = acNo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}
}
