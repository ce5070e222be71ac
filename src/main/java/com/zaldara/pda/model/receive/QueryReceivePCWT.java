/*
 * Serializable holder for two piece-and-weight pairs: a base piece count and weight, and the
 * awbAdd piece count and weight. It extends neither BaseRequest nor BaseResponse, and no method
 * adds one pair to the other.
 */
package com.zaldara.pda.model.receive;

import java.io.Serializable;

public class QueryReceivePCWT implements Serializable{
	
	/**
	 * 接货相关
	 */
	private static final long serialVersionUID = 6307058154846999813L;
	private double weight;
	private int piece;
	private int awbAddPC;
	private double awbAddWeight;
	
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public int getPiece() {
		return piece;
	}
	public void setPiece(int piece) {
		this.piece = piece;
	}
	public int getAwbAddPC() {
		return awbAddPC;
	}
	public void setAwbAddPC(int awbAddPC) {
		this.awbAddPC = awbAddPC;
	}
	public double getAwbAddWeight() {
		return awbAddWeight;
	}
	public void setAwbAddWeight(double awbAddWeight) {
		this.awbAddWeight = awbAddWeight;
	}
	
	
}
