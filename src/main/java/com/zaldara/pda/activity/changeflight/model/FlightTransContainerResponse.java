/*
 * Describes one container on a flight: its code, flight number, date, departure and destination,
 * cargo-and-mail totals, the two ids, a null-container marker and the list of waybills in it. Its
 * container code, flight number, departure, destination, totals and ids line up with fields of
 * ContainerChangeFlightRequest, so a caller can copy them into the old-flight side of a change
 * request.
 */
package com.zaldara.pda.activity.changeflight.model;

import com.zaldara.pda.model.BaseResponse;

import java.util.List;

public class FlightTransContainerResponse  extends BaseResponse {

	private static final long serialVersionUID = 1L;
	private String ContainerCode;
	private String FlightNo;
	private String FlightDate;
	private String FlightDep;
	private String FlightDest;
	private String CargoAndMailPiece;
	private String CargoAndMailWeight;
	private long TransId;
	private long MergeId;
	/**
	 * IsNullContainer is a String rather than a boolean, so its accepted values are set by whoever
	 * fills it and are not checked here.
	 */
	private String IsNullContainer;
	private List<ContainerAwbInfo> awbList;
	public String getContainerCode() {
		return ContainerCode;
	}
	public void setContainerCode(String containerCode) {
		ContainerCode = containerCode;
	}
	public String getFlightNo() {
		return FlightNo;
	}
	public void setFlightNo(String flightNo) {
		FlightNo = flightNo;
	}
	public String getFlightDate() {
		return FlightDate;
	}
	public void setFlightDate(String flightDate) {
		FlightDate = flightDate;
	}
	public String getFlightDep() {
		return FlightDep;
	}
	public void setFlightDep(String flightDep) {
		FlightDep = flightDep;
	}
	public String getFlightDest() {
		return FlightDest;
	}
	public void setFlightDest(String flightDest) {
		FlightDest = flightDest;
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
	public long getTransId() {
		return TransId;
	}
	public void setTransId(long transId) {
		TransId = transId;
	}
	public long getMergeId() {
		return MergeId;
	}
	public void setMergeId(long mergeId) {
		MergeId = mergeId;
	}

	public String getIsNullContainer() {
		return IsNullContainer;
	}
	public void setIsNullContainer(String isNullContainer) {
		IsNullContainer = isNullContainer;
	}
	public List<ContainerAwbInfo> getAwbList() {
		return awbList;
	}
	/**
	 * The setter keeps the list reference as given and the getter returns that same reference, so
	 * changes made through either holder are seen by the other, and a null list stays null.
	 */
	public void setAwbList(List<ContainerAwbInfo> awbList) {
		this.awbList = awbList;
	}
	
}
