/*
 * Response object holding a container's recheck state as strings: code, package ID, recheck flag
 * and validity flag.
 */
package com.zaldara.pda.model.recheck;

import com.zaldara.pda.model.BaseResponse;

public class ReCheckStateResponse extends BaseResponse{
	private String containerCode;
	/**
	 * A string here, while the container info response holds the package ID as a long, so callers
	 * must convert between the two.
	 */
	private String packageId;
	/**
	 * Both flags are free strings, and their meaning depends on the values the sender puts in
	 * them.
	 */
	private String isReCheck;
	private String isValid;
	public String getContainerCode() {
		return containerCode;
	}
	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}
	public String getPackageId() {
		return packageId;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public String getIsReCheck() {
		return isReCheck;
	}
	public void setIsReCheck(String isReCheck) {
		this.isReCheck = isReCheck;
	}
	public String getIsValid() {
		return isValid;
	}
	public void setIsValid(String isValid) {
		this.isValid = isValid;
	}
	
}
