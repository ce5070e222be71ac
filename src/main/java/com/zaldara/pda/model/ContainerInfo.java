/*
 * Describes one container's load: its codes and type, cargo weight and pieces, flight keys with a
 * destination name, special-handling text, class and net weight, and several status flags. It is a
 * BaseRequest and also Serializable, with a fixed serialVersionUID.
 */
package com.zaldara.pda.model;

import java.io.Serializable;
import java.util.Date;

public class ContainerInfo extends BaseRequest implements Serializable {


	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class;
	 * changing this value makes previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1905759299592636390L;
	
	private String containerCode;//集装器板箱编码
	private String cargoId;
	private String containerType;
	private double cargoWeight;
	private int cargoPiece;
	private String flightNO;
	/**
	 * flightDate is a Date here but a String in CargoMerge and CargoReceive, so copying between
	 * them needs formatting or parsing.
	 */
	private Date flightDate;
	private String flightDep;
	private String flightDest;
	private String flightDestCN;
	private String spName;//特别处理信息
	private String printSpName;//销毁单上的
	private String uldType;//集装器级别
	/**
	 * netWeight is text while cargoWeight and standardWeight are doubles, so comparing them means
	 * parsing netWeight first.
	 */
	private String netWeight;//净重
	/**
	 * onNote is a boxed Boolean with three states, where null means unset, and unboxing a null
	 * into a boolean throws NullPointerException.
	 */
	private Boolean onNote;//是否上地勤联
	/**
	 * isVirtual and oherCityHasCargo are Strings rather than booleans, so any test on them depends
	 * on the exact text stored.
	 */
	private String isVirtual;//无货
	private double standardWeight;//大板标准重量
	private String oherCityHasCargo;//存在该城市外的货物

	public String getFlightDep() {
		return flightDep;
	}

	public void setFlightDep(String flightDep) {
		this.flightDep = flightDep;
	}

	public Date getFlightDate() {
		return flightDate;
	}

	public void setFlightDate(Date flightDate) {
		this.flightDate = flightDate;
	}

	public String getFlightDest() {
		return flightDest;
	}

	public void setFlightDest(String flightDest) {
		this.flightDest = flightDest;
	}

	public String getFlightNO() {
		return flightNO;
	}

	/**
	 * The parameter name differs from the field only in the case of its last letter, so the
	 * assignment reaches the field without a this. prefix.
	 */
	public void setFlightNO(String flightNo) {
		flightNO = flightNo;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public String getCargoId() {
		return cargoId;
	}

	public void setCargoId(String cargoId) {
		this.cargoId = cargoId;
	}

	public String getContainerType() {
		return containerType;
	}

	/**
	 * Spelled setConatinerType while the getter is getContainerType; setContainerType below sets
	 * the same value under the getter's name (the JSON key "containerType").
	 */
	public void setConatinerType(String containerType) {
		this.containerType = containerType;
	}

	public void setContainerType(String containerType) {
		this.containerType = containerType;
	}

	public double getCargoWeight() {
		return cargoWeight;
	}

	public void setCargoWeight(double cargoWeight) {
		this.cargoWeight = cargoWeight;
	}

	public int getCargoPiece() {
		return cargoPiece;
	}

	public void setCargoPiece(int cargoPiece) {
		this.cargoPiece = cargoPiece;
	}

	public String getFlightDestCN() {
		return flightDestCN;
	}

	public void setFlightDestCN(String flightDestCN) {
		this.flightDestCN = flightDestCN;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public String getPrintSpName() {
		return printSpName;
	}

	public void setPrintSpName(String printSpName) {
		this.printSpName = printSpName;
	}

	public String getUldType() {
		return uldType;
	}

	public void setUldType(String uldType) {
		this.uldType = uldType;
	}

	public String getNetWeight() {
		return netWeight;
	}

	public void setNetWeight(String netWeight) {
		this.netWeight = netWeight;
	}

	public Boolean getOnNote() {
		return onNote;
	}

	public void setOnNote(Boolean onNote) {
		this.onNote = onNote;
	}

	public String getIsVirtual() {
		return isVirtual;
	}

	public void setIsVirtual(String isVirtual) {
		this.isVirtual = isVirtual;
	}

	public double getStandardWeight() {
		return standardWeight;
	}

	public void setStandardWeight(double standardWeight) {
		this.standardWeight = standardWeight;
	}

	public String getOherCityHasCargo() {
		return oherCityHasCargo;
	}

	public void setOherCityHasCargo(String oherCityHasCargo) {
		this.oherCityHasCargo = oherCityHasCargo;
	}
}
