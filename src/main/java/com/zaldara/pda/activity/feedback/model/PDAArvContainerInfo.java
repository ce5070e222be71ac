/*
 * Serializable record of one container at handover. Every field is a String, counts included, so
 * the codes are compared as text and counts must be parsed by whoever reads them. A field that was
 * never set stays null, which is distinct from the "-1", "0" and "ACHO" codes and matches none of
 * them.
 */
package com.zaldara.pda.activity.feedback.model;

import java.io.Serializable;

/**
 * 进港行李交接的一个卸机容器：容器号、普通/高端/活体行李数（"-1"未勾选，"0"勾选未填件数，其余为件数）、操作人及状态（"ACHO"已交接）
 */
public class PDAArvContainerInfo implements Serializable {

	private String containerCode;
	private String normal;
	private String vip;
	private String avih;
	private String opId;
	private String containerStatus;

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getAvih() {
		return avih;
	}

	public void setAvih(String avih) {
		this.avih = avih;
	}

	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getContainerStatus() {
		return containerStatus;
	}

	public void setContainerStatus(String containerStatus) {
		this.containerStatus = containerStatus;
	}
}
