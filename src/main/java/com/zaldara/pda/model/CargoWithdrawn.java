/*
 * Request recording cargo withdrawn from one flight, holding the flight keys, a total weight and
 * the per-item CargoInfo details. The constructor stamps it with the current operator and time.
 */
package com.zaldara.pda.model;

import com.zaldara.pda.PdaApplication;

import java.util.Date;
import java.util.List;

public class CargoWithdrawn extends BaseRequest {

	private String flightNO;
	private String flightDate;
	private String flightDep;
	private String flightDest;
	/**
	 * totalWeight is set directly and is not computed from details, so the two can disagree.
	 */
	private float totalWeight; 
	private List<CargoInfo> details;
	
	/**
	 * Requires PdaApplication.pdaApp.user to be set, or the constructor throws
	 * NullPointerException; the time recorded is the moment of construction.
	 */
	public CargoWithdrawn(){
		setOpTime(new Date());
		setOperID(PdaApplication.pdaApp.user.getUserID());
	}

	public String getFlightNO() {
		return flightNO;
	}

	public void setFlightNO(String flightNO) {
		this.flightNO = flightNO;
	}

	public String getFlightDate() {
		return flightDate;
	}

	public void setFlightDate(String flightDate) {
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

	public float getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(float totalWeight) {
		this.totalWeight = totalWeight;
	}

	public List<CargoInfo> getDetails() {
		return details;
	}

	public void setDetails(List<CargoInfo> details) {
		this.details = details;
	}
	
	
	
	
}
