/*
 * Wraps a query reply's data list, which stays null until set and is stored and returned as given.
 */
package com.zaldara.pda.activity.supplement.domain;

import java.util.List;

/**
 * 贴补标查询的整个应答（result、error、data），data为查询到的容器列表
 */
public class SupplementResponse {

	private List<SupplementResponseItem> data;

	public List<SupplementResponseItem> getData() {
		return data;
	}

	public void setData(List<SupplementResponseItem> data) {
		this.data = data;
	}
}
