/*
 * Carries a container code, a scale code and a free-form data string on top of the BaseRequest
 * fields; all three start null until set.
 */
package com.zaldara.pda.model;

public class ContainerRelease extends BaseRequest {
	
	private String containerCode;
	private String data;
	private String scaleCode;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public String getScaleCode() {
		return scaleCode;
	}

	public void setScaleCode(String scaleCode) {
		this.scaleCode = scaleCode;
	}
}
