/*
 * Holds one flight's cargo-loading header as a LitePal row, together with its container detail
 * rows, which point back to it through the tblcargoloading_id column. Reading the details prefers
 * rows already stored for this id and falls back to the in-memory list. An unsaved header, or one
 * saved without details, therefore returns whatever was passed to the setter.
 */
package com.zaldara.pda.database;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.litepal.crud.DataSupport;

public class TblCargoLoading extends DataSupport {
	private int id;
	private String flightNo;
	private Date flightDate;
	private String flightDep;
	private String flightDest;
	private int reviewStatus;
	private String operId;
	private Date opTime;
	private String pdaId;
	private String version;
	/**
	 * In-memory detail list. It starts empty and is returned only when the database holds no
	 * detail rows for this id.
	 */
	private List<TblCargoLoadingDetail> tblCargoLoadingDetailList = new ArrayList<TblCargoLoadingDetail>();

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public Date getOpTime() {
		return opTime;
	}

	public void setOpTime(Date opTime) {
		this.opTime = opTime;
	}

	public String getPdaId() {
		return pdaId;
	}

	public void setPdaId(String pdaId) {
		this.pdaId = pdaId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<TblCargoLoadingDetail> getTblCargoLoadingDetailList() {
		// Looks up detail rows whose tblcargoloading_id equals this header's id, passed as a
		// string placeholder argument.
		List<TblCargoLoadingDetail> newTblCargoLoadingDetailList = DataSupport.where(" tblcargoloading_id = ?", String.valueOf(id)).find(TblCargoLoadingDetail.class);
		// Example: if id is 7 and three rows are stored, those three are returned and the field is
		// ignored. If id is 7 and no rows are stored, the in-memory list is returned instead.
		if(newTblCargoLoadingDetailList == null || newTblCargoLoadingDetailList.size() <= 0)
			newTblCargoLoadingDetailList = tblCargoLoadingDetailList;
		return newTblCargoLoadingDetailList;
	}

	/**
	 * Changes only the in-memory list. Once stored rows exist for this id, the getter returns them
	 * instead.
	 */
	public void setTblCargoLoadingDetailList(List<TblCargoLoadingDetail> tblCargoLoadingDetailList) {
		this.tblCargoLoadingDetailList = tblCargoLoadingDetailList;
	}

	public int getReviewStatus() {
		return reviewStatus;
	}

	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}

	@Override
	public String toString() {
		// Prints the in-memory field rather than calling the getter, so the output can differ from
		// what getTblCargoLoadingDetailList returns.
		return "TblCargoLoading [id=" + id + ", flightNo=" + flightNo
				+ ", flightDate=" + flightDate + ", flightDep=" + flightDep
				+ ", flightDest=" + flightDest + ", reviewStatus=" + reviewStatus
				+ ", operId=" + operId + ", opTime=" + opTime + ", pdaId="
				+ pdaId + ", version=" + version
				+ ", tblCargoLoadingDetailList=" + tblCargoLoadingDetailList + "]";
	}
	
	
}
