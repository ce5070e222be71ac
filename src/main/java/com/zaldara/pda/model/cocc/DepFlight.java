/*
 * Parameters for receiving and confirming a team's tweet: tweet, team and schedule identifiers, a
 * status, and the list of flight details. It has no logic. The identifiers are Strings here, while
 * DepTeamScheduleTweetDto holds them as Long.
 */
package com.zaldara.pda.model.cocc;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @function 推文接收,确认参数列表
 */
public class DepFlight {
	private String tweetName;
	private String tweetId;
	private String teamId;
	private String teamAlias;
	private String scheduleId;

	/**
	 * 配载拆板
	 */
	private String clStatus;

	/**
	 * The list starts empty, so the getter returns a non-null list until setDepFlightDetailList is
	 * given null. The getter hands out the live list, so callers that add to it change this
	 * object.
	 */
	private List<DepFlightDetail> depFlightDetailList = new ArrayList<DepFlightDetail>();

	public String getTweetName() {
		return tweetName;
	}

	public void setTweetName(String tweetName) {
		this.tweetName = tweetName;
	}

	public String getTweetId() {
		return tweetId;
	}

	public void setTweetId(String tweetId) {
		this.tweetId = tweetId;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getTeamAlias() {
		return teamAlias;
	}

	public void setTeamAlias(String teamAlias) {
		this.teamAlias = teamAlias;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public String getClStatus() {
		return clStatus;
	}

	public void setClStatus(String clStatus) {
		this.clStatus = clStatus;
	}

	public List<DepFlightDetail> getDepFlightDetailList() {
		return depFlightDetailList;
	}

	public void setDepFlightDetailList(List<DepFlightDetail> depFlightDetailList) {
		this.depFlightDetailList = depFlightDetailList;
	}

}
