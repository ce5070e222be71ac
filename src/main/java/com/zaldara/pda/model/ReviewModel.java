/*
 * One flight's cargo and mail review: flight number, date, departure and destination, review
 * status, and the list of reviewed containers. The static findDetail searches containers across
 * several such flights by uuid.
 */
package com.zaldara.pda.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 货邮检查内容实体类
 */
public class ReviewModel extends BaseRequest {

	private String flightNo;
	private Date flightDate;
	private String flightDep;
	private String flightDest;
	private int reviewStatus;
	/**
	 * Starts empty rather than null, so a new instance can be iterated unless setDetails is later
	 * given null.
	 */
	private List<ReviewContainerInfo> details = new ArrayList<ReviewContainerInfo>();

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public Date getFlightDate() {
		return flightDate;
	}

	public void setFlightDate(Date flightDate) {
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

	public int getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	public List<ReviewContainerInfo> getDetails() {
		return details;
	}

	public void setDetails(List<ReviewContainerInfo> details) {
		this.details = details;
	}

	/**
	 * The container of the given uuid among the flights' details, or null.
	 */
	public static ReviewContainerInfo findDetail(List<ReviewModel> flights, String uuid) {
		// Scans flights and then their details in list order, and returns the first match. uuid
		// must be non-null, and containers whose uuid is null never match. The result is the
		// instance held in the list, so changes to it show in that flight.
		for (ReviewModel r : flights) {
			for (ReviewContainerInfo ri : r.getDetails()) {
				if (uuid.equals(ri.getUuid())) {
					return ri;
				}
			}
		}
		return null;
	}
}
