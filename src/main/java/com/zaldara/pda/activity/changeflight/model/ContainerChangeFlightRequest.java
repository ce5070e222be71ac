/*
 * Carries the data for moving a container from one flight to another: the container code, the
 * current flight's number, departure time, departure and destination, the same four values for the
 * new flight, two ids and the cargo-and-mail totals. It extends BaseRequest, so any fields that
 * type declares go with it. The class only stores and returns values and checks none of them.
 */
package com.zaldara.pda.activity.changeflight.model;

import com.zaldara.pda.model.BaseRequest;

public class ContainerChangeFlightRequest extends BaseRequest {

	private String ContainerCode;
	/**
	 * MergeId and TransId are primitive longs, so an id that is never set reads as 0 rather than
	 * null.
	 */
	private long   MergeId;
	private String NewFlightDep;
	/**
	 * Departure times are kept as strings, so their format is whatever the caller puts in, and
	 * nothing here parses or checks it.
	 */
	private String NewFlightDepTime;
	private String NewFlightDest;
	private String NewFlightNo;
	private String OldFlightDep;
	private String OldFlightDepTime;
	private String OldFlightDest;
	private String OldFlightNo;
	private long   TransId;
    /**
     * Piece and weight totals are strings, not numbers, so they pass through unchanged, and any
     * rounding or units come from whoever fills them.
     */
    private String CargoAndMailPiece;
    private String CargoAndMailWeight;
	public String getContainerCode() {
		return ContainerCode;
	}
	public void setContainerCode(String containerCode) {
		ContainerCode = containerCode;
	}
	public long getMergeId() {
		return MergeId;
	}
	public void setMergeId(long mergeId) {
		MergeId = mergeId;
	}
	public String getNewFlightDep() {
		return NewFlightDep;
	}
	public void setNewFlightDep(String newFlightDep) {
		NewFlightDep = newFlightDep;
	}
	public String getNewFlightDepTime() {
		return NewFlightDepTime;
	}
	public void setNewFlightDepTime(String newFlightDepTime) {
		NewFlightDepTime = newFlightDepTime;
	}
	public String getNewFlightDest() {
		return NewFlightDest;
	}
	public void setNewFlightDest(String newFlightDest) {
		NewFlightDest = newFlightDest;
	}
	public String getNewFlightNo() {
		return NewFlightNo;
	}
	public void setNewFlightNo(String newFlightNo) {
		NewFlightNo = newFlightNo;
	}
	public String getOldFlightDep() {
		return OldFlightDep;
	}
	public void setOldFlightDep(String oldFlightDep) {
		OldFlightDep = oldFlightDep;
	}
	public String getOldFlightDepTime() {
		return OldFlightDepTime;
	}
	public void setOldFlightDepTime(String oldFlightDepTime) {
		OldFlightDepTime = oldFlightDepTime;
	}
	public String getOldFlightDest() {
		return OldFlightDest;
	}
	public void setOldFlightDest(String oldFlightDest) {
		OldFlightDest = oldFlightDest;
	}
	public String getOldFlightNo() {
		return OldFlightNo;
	}
	public void setOldFlightNo(String oldFlightNo) {
		OldFlightNo = oldFlightNo;
	}
	public long getTransId() {
		return TransId;
	}
	public void setTransId(long transId) {
		TransId = transId;
	}
	public String getCargoAndMailPiece() {
		return CargoAndMailPiece;
	}
	public void setCargoAndMailPiece(String cargoAndMailPiece) {
		CargoAndMailPiece = cargoAndMailPiece;
	}
	public String getCargoAndMailWeight() {
		return CargoAndMailWeight;
	}
	public void setCargoAndMailWeight(String cargoAndMailWeight) {
		CargoAndMailWeight = cargoAndMailWeight;
	}
	
}
