/*
 * A container under review: its code, gross weight, grade, cargo and mail weights, state and
 * share-cabin marker, identified by a random uuid. getContainerType derives the container type
 * from the code. ReviewModel holds lists of these per flight.
 */
package com.zaldara.pda.model;

import com.zaldara.pda.Global;

import java.util.UUID;

public class ReviewContainerInfo {
	/**
	 * 货柜编号
	 */
	private String containerCode;
	/**
	 * 货柜重量
	 */
	private double weight;
	/**
	 * 货柜等级
	 */
	private String grade;
	/**
	 * 货物重量  
	 */
	private double cargoWeight;
	/**
	 * 邮件重量
	 */
	private double mailWeight;
	/**
	 * 货柜状态
	 */
	private int state;
	/**
	 * 标识符
	 */
	private String uuid;

	private String shareCabin;

	/**
	 * Both constructors give each new instance a fresh random UUID string, so two containers with
	 * the same code still have distinct ids.
	 */
	public ReviewContainerInfo() {
		this.setUuid(UUID.randomUUID().toString());
	}

	public ReviewContainerInfo(String containerCode, double weight,
			String grade, double weightC, double weightM, String shareCabin) {
		// Code and weight go through their setters, which a subclass may override; the other
		// fields are assigned directly.
		this.setContainerCode(containerCode);
		this.setWeight(weight);
		this.grade = grade;
		this.cargoWeight = weightC;
		this.mailWeight = weightM;
		this.shareCabin = shareCabin;
		this.setUuid(UUID.randomUUID().toString());
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public double getCargoWeight() {
		return cargoWeight;
	}

	public void setCargoWeight(double weightC) {
		this.cargoWeight = weightC;
	}

	public double getMailWeight() {
		return mailWeight;
	}

	public void setMailWeight(double weightM) {
		this.mailWeight = weightM;
	}

	/**
	 * Returns SHL when the code is found in Global.XNRQS and ULD otherwise, including when the
	 * code is null.
	 */
	public String getContainerType() {
		String type = "ULD";
		if (containerCode != null && Global.XNRQS.contains(containerCode)) {
			type = "SHL";
		}
		return type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Lists every field except shareCabin.
	 */
	@Override
	public String toString() {
		return "ReviewContainerInfo [containerCode=" + containerCode
				+ ", weight=" + weight + ", grade=" + grade + ", cargoWeight="
				+ cargoWeight + ", mailWeight=" + mailWeight + ", state="
				+ state + ", uuid=" + uuid + "]";
	}

	public String getShareCabin() {
		return shareCabin;
	}

	public void setShareCabin(String shareCabin) {
		this.shareCabin = shareCabin;
	}
}
