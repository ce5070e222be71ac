package com.zaldara.pda.database;

import org.litepal.crud.DataSupport;

/**
 * 本地暂存的装载平衡单：一个航班（航班号+航班日期）一行，detailJson为该航班全部平衡单（UploadLpsInfoDTOs）的JSON
 */
public class BalanceInfo extends DataSupport {

	private long id;
	private String flightNo;
	private String flightDate;
	private String detailJson;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}

	public String getFlightDate() {
		return flightDate;
	}

	public void setFlightDate(String flightDate) {
		this.flightDate = flightDate;
	}

	public String getDetailJson() {
		return detailJson;
	}

	public void setDetailJson(String detailJson) {
		this.detailJson = detailJson;
	}
}
