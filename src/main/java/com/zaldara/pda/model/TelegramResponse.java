/*
 * Response carrying one telex message: its content, its type and the flight number it belongs to,
 * all as unparsed strings on top of BaseResponse.
 */
package com.zaldara.pda.model;

public class TelegramResponse extends BaseResponse {

	private String telex_Content;
	private String telex_Type;
	private String flightNo;

	public String getTelex_Content() {
		return telex_Content;
	}

	public void setTelex_Content(String telex_Content) {
		this.telex_Content = telex_Content;
	}

	public String getTelex_Type() {
		return telex_Type;
	}

	public void setTelex_Type(String telex_Type) {
		this.telex_Type = telex_Type;
	}

	public String getFlightNo() {
		return flightNo;
	}

	public void setFlightNo(String flightNo) {
		this.flightNo = flightNo;
	}
	
}
