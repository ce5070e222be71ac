/*
 * Response object giving a container's recheck details. It carries the code and type, the standard
 * net weight, the flight number, date, origin and destination, the manifest weight, a virtual-type
 * marker, the manifest ID and the computed check weight. Fields are stored and returned as they
 * are.
 */
package com.zaldara.pda.model.recheck;

import com.zaldara.pda.model.BaseResponse;

import java.util.Date;

public class RecheckContainerInfoResponse extends BaseResponse {
	private String containerCode; //集装板号或分板、集装箱编码
	private String containerType; //类型
	private double netWeight; //标准净重
	/**
	 * A mutable java.util.Date that the accessors store and return without copying, so a caller
	 * that changes the returned object also changes this response.
	 */
	private Date flightDate; //航班日期
	private String flightDep; //出发地三字码
	private String flightDest; //目的地三字码
	private String flightNo; //航班号
	/**
	 * Manifest weight as a double, kept next to netWeight so that callers can compare the two.
	 */
	private double weight; //舱单重量
	private String virtualType;
	private String manifestId;
	/**
	 * Text, unlike the double weights, so it must be parsed before any arithmetic.
	 */
	private String checkWeight; //复核计算重量
	public String getContainerCode() {
		return containerCode;
	}
	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}
	public String getContainerType() {
		return containerType;
	}
	public void setContainerType(String containerType) {
		this.containerType = containerType;
	}
	public double getNetWeight() {
		return netWeight;
	}
	public void setNetWeight(double netWeight) {
		this.netWeight = netWeight;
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
	public String getFlightNo() {
		return flightNo;
	}
	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public String getVirtualType() {
		return virtualType;
	}
	public void setVirtualType(String virtualType) {
		this.virtualType = virtualType;
	}
	public String getManifestId() {
		return manifestId;
	}
	public void setManifestId(String manifestId) {
		this.manifestId = manifestId;
	}
	public String getCheckWeight() {
		return checkWeight;
	}
	public void setCheckWeight(String checkWeight) {
		this.checkWeight = checkWeight;
	}
	
}
