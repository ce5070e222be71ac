/*
 * Value holder built in one step by the constructor; containerCode has no setter and is fixed from
 * then on, while weight and grade can still be changed.
 */
package com.zaldara.pda.model;

/**
 * 撤销（拉回）货物清单中的一项：容器号（散货为R.string.cargo）、重量与舱位等级
 */
public class CargoInfo {

	private String containerCode;
	private float weight;
	private String grade;

	public CargoInfo(String containerCode, float weight, String grade) {
		this.containerCode = containerCode;
		this.weight = weight;
		this.grade = grade;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
