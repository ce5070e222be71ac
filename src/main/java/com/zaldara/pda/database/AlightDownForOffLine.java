package com.zaldara.pda.database;

import org.litepal.crud.DataSupport;

/**
 * A类货物拉下的离线请求，status 4新建/3上传失败，requestJson为请求报文
 */
public class AlightDownForOffLine extends DataSupport {

	private int id;
	private String status;
	private String operId;
	private String opTime;
	private String pdaId;
	private String version;
	private String requestJson;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getOperId() {
		return operId;
	}

	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getOpTime() {
		return opTime;
	}

	public void setOpTime(String opTime) {
		this.opTime = opTime;
	}

	public String getPdaId() {
		return pdaId;
	}

	public void setPdaId(String pdaId) {
		this.pdaId = pdaId;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getRequestJson() {
		return requestJson;
	}

	public void setRequestJson(String requestJson) {
		this.requestJson = requestJson;
	}
}
