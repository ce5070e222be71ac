/*
 * Serializable transfer object with the same fields as ArvFltContainerSaveRequest: flight number,
 * date, destination code, two int totals and a list of PDAArvContainerInfo.
 */
package com.zaldara.pda.activity.feedback.model;

import java.io.Serializable;
import java.util.List;

public class PDAArvFltContainerDto implements Serializable {
	private static final long serialVersionUID = 5711308389434405851L;

	private String fltNr;
	private String fltDt;
	private String destCd;
	private int containerTol;
	private int scanContainerTol;
	
	/**
	 * Unlike the save request's list, this one is private and its accessors are
	 * getpDAArvContainerInfoList and setpDAArvContainerInfoList, so code copying between the two
	 * classes must call each accessor by its own name.
	 */
	private List<PDAArvContainerInfo> pDAArvContainerInfoList;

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

	public String getDestCd() {
		return destCd;
	}

	public void setDestCd(String destCd) {
		this.destCd = destCd;
	}

	public int getContainerTol() {
		return containerTol;
	}

	public void setContainerTol(int containerTol) {
		this.containerTol = containerTol;
	}

	public int getScanContainerTol() {
		return scanContainerTol;
	}

	public void setScanContainerTol(int scanContainerTol) {
		this.scanContainerTol = scanContainerTol;
	}

	public List<PDAArvContainerInfo> getpDAArvContainerInfoList() {
		return pDAArvContainerInfoList;
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show through this
	 * object.
	 */
	public void setpDAArvContainerInfoList(List<PDAArvContainerInfo> pDAArvContainerInfoList) {
		this.pDAArvContainerInfoList = pDAArvContainerInfoList;
	}
}
