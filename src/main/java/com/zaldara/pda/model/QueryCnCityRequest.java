/*
 * Request holding only a departure station code, flightDep, on top of BaseRequest's fields.
 */
package com.zaldara.pda.model;

/**
 * PDA本站信息实体类
 */
public class QueryCnCityRequest extends BaseRequest {
	private String flightDep;

	public String getFlightDep() {
		return flightDep;
	}

	public void setFlightDep(String flightDep) {
		this.flightDep = flightDep;
	}
}
