/*
 * Request object for a cargo recheck weighing. It holds the device, the two container codes with
 * their net weights, the flatrack weight, the scale's total, the cargo net weight and the
 * difference, plus two tag IDs. The class only stores values; it never computes cargoWeight or
 * diffWeight from the other weights, so the sender must fill them in consistently.
 */
package com.zaldara.pda.model.recheck;

import com.zaldara.pda.model.BaseRequest;

public class CargoRecheckRequest extends BaseRequest{
	
	/**
	 * Fixed version number, so serialized forms stay compatible for as long as it is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 4185104820080507044L;
	
	private String deviceCode; //设备代码
	private String containerCode1; //集装板号或行李架编码
	/**
	 * All weights are primitive floats that default to 0 when never set, so an unset weight reads
	 * the same as a real zero reading.
	 */
	private float netWeight1; //虚拟集装板净重
	private String containerCode2; //分板、集装箱编码
	private float netWeight2; //分板、集装箱净重
	private float flatrackWeight; //平板车/行李架空板重量
	private float totalWeight; //上称实际总重量
	/**
	 * Stored as given; for example, a total of 1200 with a flatrack of 200 yields 1000 here only
	 * if the caller sets it.
	 */
	private float cargoWeight; //车上货物净重
	private float diffWeight; //重量差值
	private String flatrackCode; //行李架编码
	/**
	 * Primitive int defaulting to 0, so a missing tag cannot be told apart from a tag whose ID is
	 * 0.
	 */
	private int tagID1;//虚拟板ID
	private int tagID2;//集装箱子板ID
	

	public String getDeviceCode() {
		return deviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		this.deviceCode = deviceCode;
	}

	public String getContainerCode1() {
		return containerCode1;
	}

	public void setContainerCode1(String containerCode1) {
		this.containerCode1 = containerCode1;
	}

	public float getNetWeight1() {
		return netWeight1;
	}

	public void setNetWeight1(float netWeight1) {
		this.netWeight1 = netWeight1;
	}

	public String getContainerCode2() {
		return containerCode2;
	}

	public void setContainerCode2(String containerCode2) {
		this.containerCode2 = containerCode2;
	}

	public float getNetWeight2() {
		return netWeight2;
	}

	public void setNetWeight2(float netWeight2) {
		this.netWeight2 = netWeight2;
	}

	public float getFlatrackWeight() {
		return flatrackWeight;
	}

	public void setFlatrackWeight(float flatrackWeight) {
		this.flatrackWeight = flatrackWeight;
	}

	public float getTotalWeight() {
		return totalWeight;
	}

	public void setTotalWeight(float totalWeight) {
		this.totalWeight = totalWeight;
	}

	public float getCargoWeight() {
		return cargoWeight;
	}

	public void setCargoWeight(float cargoWeight) {
		this.cargoWeight = cargoWeight;
	}

	public float getDiffWeight() {
		return diffWeight;
	}

	public void setDiffWeight(float diffWeight) {
		this.diffWeight = diffWeight;
	}

	public String getFlatrackCode() {
		return flatrackCode;
	}

	public void setFlatrackCode(String flatrackCode) {
		this.flatrackCode = flatrackCode;
	}

	public int getTagID1() {
		return tagID1;
	}

	public void setTagID1(int tagID1) {
		this.tagID1 = tagID1;
	}

	public int getTagID2() {
		return tagID2;
	}

	public void setTagID2(int tagID2) {
		this.tagID2 = tagID2;
	}

	
}
