/*
 * Request to change one container's net weight, carrying the container code with the old and new
 * values. Nothing here compares the two values, and both start at 0.0, so an old weight that was
 * never set looks like an explicit zero.
 */
package com.zaldara.pda.model.receive;

import com.zaldara.pda.model.BaseRequest;

public class UpdateContainerNetWeightRequest extends BaseRequest{

	private String containerCode;
	private double oldNetWeight;
	private double newNetWeight;
	

	public String getContainerCode() {
		return containerCode;
	}
	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}
	public double getNewNetWeight() {
		return newNetWeight;
	}
	public void setNewNetWeight(double newNetWeight) {
		this.newNetWeight = newNetWeight;
	}
	public double getOldNetWeight() {
		return oldNetWeight;
	}
	public void setOldNetWeight(double oldNetWeight) {
		this.oldNetWeight = oldNetWeight;
	}
	
}
