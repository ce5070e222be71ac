/*
 * Plain mutable bean for the three string filters of a template query; each stays null until its
 * setter runs, and nothing checks their values.
 */
package com.zaldara.pda.model;

/**
 * 平衡单模板查询参数
 */
public class BalanceTemplate {

	private String type;
	private String version;
	private String isLatest;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIsLatest() {
		return isLatest;
	}

	public void setIsLatest(String isLatest) {
		this.isLatest = isLatest;
	}
}
