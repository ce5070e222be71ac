/*
 * A plain bean that pairs a baggage code with a selection flag. It offers an all-field constructor
 * and an empty one, and its accessors do no checking.
 */
package com.zaldara.pda.model;

public class BaggageInfo {

	private boolean isSelected;

	private String baggageCode;

	public boolean isSelected() {
		return this.isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getBaggageCode() {
		return this.baggageCode;
	}

	public void setBaggageCode(String baggageCode) {
		this.baggageCode = baggageCode;
	}

	public BaggageInfo(boolean isSelected, String baggageCode) {
		this.isSelected = isSelected;
		this.baggageCode = baggageCode;
	}

	public BaggageInfo() {
	}
}
