/*
 * Serializable bean for one scanned container; it has to stay Serializable because HandTagData,
 * itself Serializable, holds a list of these. Weight and priority are kept as strings, so any
 * arithmetic needs parsing first.
 */
package com.zaldara.pda.model;

import java.io.Serializable;

/**
 * 机下拉货扫描的一个容器：容器号、重量、部门、优先级（舱位等级）及是否整容器拉下
 */
public class Container implements Serializable {

	private String containerNo;
	private String containerWeight;
	private String department;
	private String priority;
	/**
	 * Reads false until setIswhole(true) is called.
	 */
	private boolean iswhole;

	public String getContainerNo() {
		return containerNo;
	}

	public void setContainerNo(String containerNo) {
		this.containerNo = containerNo;
	}

	public String getContainerWeight() {
		return containerWeight;
	}

	public void setContainerWeight(String containerWeight) {
		this.containerWeight = containerWeight;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public boolean isIswhole() {
		return iswhole;
	}

	public void setIswhole(boolean iswhole) {
		this.iswhole = iswhole;
	}
}
