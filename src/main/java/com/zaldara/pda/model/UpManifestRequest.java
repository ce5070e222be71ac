/*
 * Request uploading a flight's manifest for one container or bulk load. It carries the flight
 * number, date, departure and destination, the container and its cargo details, the device and
 * scale used, and the container-to-vehicle weight relation. Fields are plain bean properties with
 * no checks or derived values.
 */
package com.zaldara.pda.model;

import java.util.ArrayList;

public class UpManifestRequest extends BaseRequest {
	/**
	 * 航班号
	 */
	private String flightNO;
	/**
	 * 航班日期
	 */
	private String flightDate;
	/**
	 * 航班始发站
	 */
	private String flightDep;
	/**
	 * 航班目的地站
	 */
	private String flightDest;
	/**
	 * 是否为集装器
	 */
	private boolean isContainer;

	/**
	 * Bulk flag kept as an int, unlike the boolean isContainer; this class only stores the value.
	 */
	private int isBulk;

	/**
	 * 设备条码
	 */
	private String deviceCode;
	/**
	 * 明细内容
	 */
	private ArrayList<CargoContainer> details;

	/**
	 * 货邮检号
	 */
	private Long cargoID;

	/**
	 * 货柜号
	 */
	private String containerCode;

	/**
	 * 称重设备编号
	 */
	private String scaleCode;

	/**
	 * 集装器与运输工具重量关系
	 */

	private ContainerTransWeightRequest transWeightModel;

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

	/**
	 * The date travels as a string here, while ReviewModel keeps it as a Date; this class enforces
	 * no format.
	 */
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

	public boolean isIsContainer() {
		return isContainer;
	}

	public void setIsContainer(boolean isContainer) {
		this.isContainer = isContainer;
	}

	/**
	 * details has no initializer, so this returns null until setDetails is called.
	 */
	public ArrayList<CargoContainer> getDetails() {
		return details;
	}

	public void setDetails(ArrayList<CargoContainer> details) {
		this.details = details;
	}

	/**
	 * Boxed Long, so it reads null until set, unlike the primitive ids in the other models.
	 */
	public Long getCargoID() {
		return cargoID;
	}

	public void setCargoID(Long cargoID) {
		this.cargoID = cargoID;
	}

	public int getIsBulk() {
		return isBulk;
	}

	public void setIsBulk(int isBulk) {
		this.isBulk = isBulk;
	}

	public String getScaleCode() {
		return scaleCode;
	}

	public void setScaleCode(String scaleCode) {
		this.scaleCode = scaleCode;
	}

	public ContainerTransWeightRequest getTransWeightModel() {
		return transWeightModel;
	}

	public void setTransWeightModel(
			ContainerTransWeightRequest transWeightModel) {
		this.transWeightModel = transWeightModel;
	}
}
