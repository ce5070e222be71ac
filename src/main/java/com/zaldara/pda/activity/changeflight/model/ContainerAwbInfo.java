/*
 * Holds one air waybill entry of a container: the waybill number in three string parts, its piece
 * count and its weight, readable through the public fields or the accessors.
 */
package com.zaldara.pda.activity.changeflight.model;

public class ContainerAwbInfo {

	
	public String AwbPrefix;
	public String AwbNo;
	public String AwbPostfix;
	public int Piece;
	/**
	 * Weight is a boxed Double, so it can be null when unset, whereas Piece is a primitive int and
	 * defaults to 0.
	 */
	public Double Weight;
	
	public String getAwbPrefix() {
		return AwbPrefix;
	}
	public void setAwbPrefix(String awbPrefix) {
		AwbPrefix = awbPrefix;
	}
	public String getAwbNo() {
		return AwbNo;
	}
	public void setAwbNo(String awbNo) {
		AwbNo = awbNo;
	}
	public String getAwbPostfix() {
		return AwbPostfix;
	}
	public void setAwbPostfix(String awbPostfix) {
		AwbPostfix = awbPostfix;
	}
	public int getPiece() {
		return Piece;
	}
	public void setPiece(int piece) {
		Piece = piece;
	}
	public Double getWeight() {
		return Weight;
	}
	public void setWeight(Double weight) {
		Weight = weight;
	}

	
}
