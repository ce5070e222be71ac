/*
 * Serializable carrier for a flight lookup: three string fields that are set and read through
 * plain accessors, with no validation or conversion.
 */
package com.zaldara.pda.activity.feedback.model;

import java.io.Serializable;

public class ArrFlightRequest implements Serializable {
	private static final long serialVersionUID = -4038247658561888206L;
	
	private String fltNr;
	/**
	 * The date stays a string, in whatever format the caller puts in.
	 */
	private String fltDt;
	private String arvCd;
	
	public String getFltNr() {
		return fltNr;
	}
	public void setFltNr(String fltNr) {
		this.fltNr = fltNr;
	}
	public String getFltDt() {
		return fltDt;
	}
	public void setFltDt(String fltDt) {
		this.fltDt = fltDt;
	}
	public String getArvCd() {
		return arvCd;
	}
	public void setArvCd(String arvCd) {
		this.arvCd = arvCd;
	}
	
	
}
