/*
 * LitePal-persisted record of one awb entry: its prefix, number, serial number, total pieces and
 * postfix, all stored as strings, plus the time the record was created. It has only plain
 * accessors and no logic.
 */
package com.zaldara.pda.database;

import java.util.Date;

import org.litepal.crud.DataSupport;

/**
 * 航班的提单号信息
 */
public class AFlightDownInfo extends DataSupport {
	/**
	 * LitePal treats a field named `id` as the primary key and fills it in when the record is
	 * saved.
	 */
	private int id;
	private String awbPrex;
	private String awbNo;
	private String awbSerialNo;
	/**
	 * Kept as a `String`, so any numeric use requires parsing by the caller.
	 */
	private String awbSumPiece;
	private String awbPostfix;
	// 初始数据生成的时间
	private Date creatTime;

	public String getAwbPrex() {
		return awbPrex;
	}

	public void setAwbPrex(String awbPrex) {
		this.awbPrex = awbPrex;
	}

	public String getAwbNo() {
		return awbNo;
	}

	public void setAwbNo(String awbNo) {
		this.awbNo = awbNo;
	}

	public String getAwbSerialNo() {
		return awbSerialNo;
	}

	public void setAwbSerialNo(String awbSerialNo) {
		this.awbSerialNo = awbSerialNo;
	}

	public String getAwbSumPiece() {
		return awbSumPiece;
	}

	public void setAwbSumPiece(String awbSumPiece) {
		this.awbSumPiece = awbSumPiece;
	}

	public String getAwbPostfix() {
		return awbPostfix;
	}

	public void setAwbPostfix(String awbPostfix) {
		this.awbPostfix = awbPostfix;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Date getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(Date creatTime) {
		this.creatTime = creatTime;
	}

}
