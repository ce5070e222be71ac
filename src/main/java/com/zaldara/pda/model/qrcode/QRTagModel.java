/*
 * Holds the data read for one tag as a response object: identifiers, a container code and package
 * type, piece counts and weights split into total, cargo and mail, plus an actual weight, flight
 * number, date and endpoints, and grade, department and remark text. Every field is set and read
 * through a plain getter and setter pair with no checks or conversions, so whatever a caller
 * stores is returned unchanged.
 */
package com.zaldara.pda.model.qrcode;

import com.zaldara.pda.model.BaseResponse;

import java.util.Date;

public class QRTagModel extends BaseResponse{

	/**
	 * Both ids are long primitives that start at 0, so an id that was never set reads as 0.
	 */
	private long tagId;
	
	private long packageId;
	
	private String containerCode;
	
	private String packageType;
	
	/**
	 * Nothing in this class ties totalPiece to cargoPiece plus mailPiece: with 3 cargo and 2 mail
	 * pieces set, the total still reads 0 until setTotalPiece is called.
	 */
	private int totalPiece;
	
	private double totalWeight;
	
	private int cargoPiece;
	
	private double cargoWeight;
	
	private int mailPiece;
	
	private double mailWeight;

	/**
	 * actualWeight is kept apart from totalWeight and is never derived from it or from the cargo
	 * and mail weights.
	 */
	private double actualWeight;
	
	private String flightNO;
	
	/**
	 * The Date is stored and returned by reference, so changing the object a caller passed in or
	 * got back also changes this model's flight date.
	 */
	private Date flightDate;
		
	private String flightDep;
	
	private String flightDest;
	
	private String grade;
	
	private String department;
	
	private String remark;

	public long getTagId() {
		return tagId;
	}

	public void setTagId(long tagId) {
		this.tagId = tagId;
	}

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public int getTotalPiece() {
		return totalPiece;
	}

	public void setTotalPiece(int totalPiece) {
		this.totalPiece = totalPiece;
	}

	public double getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}

	public int getCargoPiece() {
		return cargoPiece;
	}

	public void setCargoPiece(int cargoPiece) {
		this.cargoPiece = cargoPiece;
	}

	public double getCargoWeight() {
		return cargoWeight;
	}

	public void setCargoWeight(double cargoWeight) {
		this.cargoWeight = cargoWeight;
	}

	public int getMailPiece() {
		return mailPiece;
	}

	public void setMailPiece(int mailPiece) {
		this.mailPiece = mailPiece;
	}

	public double getMailWeight() {
		return mailWeight;
	}

	public void setMailWeight(double mailWeight) {
		this.mailWeight = mailWeight;
	}

	public double getActualWeight() {
		return actualWeight;
	}

	public void setActualWeight(double actualWeight) {
		this.actualWeight = actualWeight;
	}

	public String getFlightNO() {
		return flightNO;
	}

	public void setFlightNO(String flightNO) {
		this.flightNO = flightNO;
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

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	
	
}
