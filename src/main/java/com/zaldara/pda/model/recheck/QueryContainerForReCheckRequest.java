/*
 * Request object for looking up a container for recheck by its code and an int tag ID.
 */
package com.zaldara.pda.model.recheck;

import com.zaldara.pda.model.BaseRequest;

public class QueryContainerForReCheckRequest extends BaseRequest{
	private String containerCode;
	/**
	 * Defaults to 0 when not set.
	 */
	private int tagId; //虚拟集装板ID

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	

}
