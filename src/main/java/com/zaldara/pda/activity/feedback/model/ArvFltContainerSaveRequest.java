/*
 * Serializable save payload that pairs one flight's number, date and destination code with two int
 * totals and a list of PDAArvContainerInfo entries, all moved through plain accessors.
 */
package com.zaldara.pda.activity.feedback.model;

import java.io.Serializable;
import java.util.List;

public class ArvFltContainerSaveRequest implements Serializable {
	private static final long serialVersionUID = 9199964883626425180L;
	
	private String fltNr;
	private String fltDt;
	private String destCd;
	/**
	 * Both totals are primitives, so an unset value reads as 0 rather than null, and nothing here
	 * checks them against the list size.
	 */
	private int containerTol;
	private int scanContainerTol;
	
	/**
	 * The field has no access modifier, so code in the same package can reach it directly; the
	 * setter stores the caller's list itself, not a copy.
	 */
	List<PDAArvContainerInfo> PDAArvContainerInfoList;

	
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

	public List<PDAArvContainerInfo> getPDAArvContainerInfoList() {
		return PDAArvContainerInfoList;
	}

	public void setPDAArvContainerInfoList(List<PDAArvContainerInfo> pDAArvContainerInfoList) {
		PDAArvContainerInfoList = pDAArvContainerInfoList;
	}

}
