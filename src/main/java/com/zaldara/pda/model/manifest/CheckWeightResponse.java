/*
 * Holds a weight-check result for a container code and cargo id. isCheckWeight returns the stored
 * int, which is 0 until set, not a boolean.
 */
package com.zaldara.pda.model.manifest;

public class CheckWeightResponse {
	private String containerCode;
	private long cargoId;
	private int checkWeight;
	public String getContainerCode() {
		return containerCode;
	}
	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}
	public long getCargoId() {
		return cargoId;
	}
	public void setCargoId(long cargoId) {
		this.cargoId = cargoId;
	}
	public int isCheckWeight() {
		return checkWeight;
	}
	public void setCheckWeight(int checkWeight) {
		this.checkWeight = checkWeight;
	}
}
