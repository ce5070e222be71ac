/*
 * Request wrapping a list of flight reviews; the list starts empty, not null, and getDetails
 * returns it as is.
 */
package com.zaldara.pda.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 货邮检查内容实体类
 */
public class ReviewModelList extends BaseRequest {

	private List<ReviewModel> details = new ArrayList<ReviewModel>();

	public List<ReviewModel> getDetails() {
		return details;
	}

	public void setDetails(List<ReviewModel> details) {
		this.details = details;
	}

}
