/*
 * Holds fourteen string properties describing a container and its flight, each read and written
 * through a matching getter and setter with no checks or conversion. Any value, including null, is
 * stored as given and returned unchanged.
 */
package com.zaldara.pda.activity.supplement.domain;

/**
 * Package : com.zaldara.pda.activity.supplement.domain <br/>
 * ClassName: SuplementContainerInfo <br/>
 * ClassName: 补贴单下关联的集装器信息<br/>
 *
 */
public class SuplementContainerInfo{
	
	private String spName;
	
	private String flightDest;
	
	private String flightNO;
	
	private String flightDate;
	
	private String containerCode;
	
	/**
	 * Weights are kept as String, not as numbers. Callers that sum or compare them must parse them
	 * first, and a null or non-numeric value only fails at that point.
	 */
	private String totalWeight;
	
	private String flightDepCN;
	
	private String cargoWeight;
	
	private String flightDestCN;
	
	private String spaceAllInfo;
	
	/**
	 * The piece count is also a String, so an unset count reads back as null rather than zero.
	 */
	private String totalPiece;
	
	private String mailWeight;
	
	private String containerGrade;
	
	private String flightDep;

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getFlightDest() {
		return flightDest;
	}

	public void setFlightDest(String flightDest) {
		this.flightDest = flightDest;
	}

	/**
	 * These accessors follow the field's uppercase NO spelling. Code that looks this property up
	 * by name must use flightNO, not the flightNo spelling that SupplementRequest uses.
	 */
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

	public String getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(String totalWeight) {
		this.totalWeight = totalWeight;
	}

	public String getFlightDepCN() {
		return flightDepCN;
	}

	public void setFlightDepCN(String flightDepCN) {
		this.flightDepCN = flightDepCN;
	}

	public String getContainerGrade() {
		return containerGrade;
	}

	public void setContainerGrade(String containerGrade) {
		this.containerGrade = containerGrade;
	}

	public String getMailWeight() {
		return mailWeight;
	}

	public void setMailWeight(String mailWeight) {
		this.mailWeight = mailWeight;
	}

	public String getFlightDep() {
		return flightDep;
	}

	public void setFlightDep(String flightDep) {
		this.flightDep = flightDep;
	}

	public String getCargoWeight() {
		return cargoWeight;
	}

	public void setCargoWeight(String cargoWeight) {
		this.cargoWeight = cargoWeight;
	}

	public String getFlightDestCN() {
		return flightDestCN;
	}

	public void setFlightDestCN(String flightDestCN) {
		this.flightDestCN = flightDestCN;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public String getTotalPiece() {
		return totalPiece;
	}

	public void setTotalPiece(String totalPiece) {
		this.totalPiece = totalPiece;
	}

	/**
	 * @return the spaceAllInfo
	 */
	public String getSpaceAllInfo() {
		return spaceAllInfo;
	}

	/**
	 * @param spaceAllInfo the spaceAllInfo to set
	 */
	public void setSpaceAllInfo(String spaceAllInfo) {
		this.spaceAllInfo = spaceAllInfo;
	}
	
}
