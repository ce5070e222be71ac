/*
 * Request for receiving cargo onto a container. It holds device and scale codes, container and
 * flight keys, the operator code, the detail lines, piece and weight totals, and several integer
 * flags. It can be cloned to build a second request from the same values.
 */
package com.zaldara.pda.model;

import java.util.ArrayList;

public class CargoReceive extends BaseRequest implements Cloneable{

	private static final long serialVersionUID = 1L;
	private String deviceCode;
	private String containerCode;
	private String flightNO;
	private String flightDate;
	private String flightDep;
	private String flightDest;
	private String padOperID;//操作员编码
	/**
	 * details starts null, and getDetails returns null until setDetails is called.
	 */
	private ArrayList<CargoContainer> details;

	private int agentOpType;
	private boolean isComplete;
	private int piece;
	private double weight;
	private String mailType;
	/**
	 * isBulk and isSanHuo are int flags rather than booleans, so any int is accepted and an unset
	 * flag reads as 0.
	 */
	private int isBulk;
	private int isSanHuo;
	private String department;
	private String scaleCode;

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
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

	public ArrayList<CargoContainer> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<CargoContainer> details) {
		this.details = details;
	}

	public int getAgentOpType() {
		return agentOpType;
	}

	public void setAgentOpType(int agentOpType) {
		this.agentOpType = agentOpType;
	}

	/**
	 * Because the method is named getIsComplete, bean tools derive the property name isComplete
	 * from it.
	 */
	public boolean getIsComplete() {
		return isComplete;
	}

	public void setIsComplete(boolean isComplete) {
		this.isComplete = isComplete;
	}

	public int getPiece() {
		return piece;
	}

	public void setPiece(int piece) {
		this.piece = piece;
	}

	public double getWeight() {
		return weight;
	}

	/**
	 * Takes a boxed Double while the field and getter use a primitive double, so passing null
	 * throws NullPointerException when it is unboxed.
	 */
	public void setWeight(Double weight) {
		this.weight = weight;
	}

	public String getPadOperID() {
		return padOperID;
	}

	public void setPadOperID(String padOperID) {
		this.padOperID = padOperID;
	}

	public String getMailType() {
		return mailType;
	}

	public void setMailType(String mailType) {
		this.mailType = mailType;
	}

	/**
	 * Returns a copy made through super.clone. If that reaches Object.clone, the copy is shallow,
	 * so the clone and the original share one details list and edits to its items show in both. If
	 * CloneNotSupportedException is thrown, it is swallowed and null is returned.
	 */
	@Override
	public CargoReceive clone() {
        CargoReceive o = null;
        try {
            o = (CargoReceive) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

	public int getIsBulk() {
		return isBulk;
	}

	public void setIsBulk(int isBulk) {
		this.isBulk = isBulk;
	}

	public int getIsSanHuo() {
		return isSanHuo;
	}

	public void setIsSanHuo(int isSanHuo) {
		this.isSanHuo = isSanHuo;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getScaleCode() {
		return scaleCode;
	}

	public void setScaleCode(String scaleCode) {
		this.scaleCode = scaleCode;
	}
}
