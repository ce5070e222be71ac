/*
 * Generic request whose detail is a raw List, so elements of any type are accepted without checks.
 */
package com.zaldara.pda.model;

import java.util.List;

public class CommonRequestModel extends BaseRequest {

	private List detail;

	public List getDetail() {
		return detail;
	}

	public void setDetail(List detail) {
		this.detail = detail;
	}
	
	
}
