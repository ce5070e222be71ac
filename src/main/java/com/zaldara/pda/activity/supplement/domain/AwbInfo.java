package com.zaldara.pda.activity.supplement.domain;

/**
 * Package : com.zaldara.pda.activity.supplement.domain <br/>
 * ClassName: AwbInfo <br/>
 * ClassName: 补贴单下运单信息<br/>
 *
 */
public class AwbInfo {
	
	/**
	 * Every field, including piece, weight and volume, is held as a string. Callers must parse
	 * them before doing any arithmetic.
	 */
	private String awbNo;
	
	/**
	 * Prefix, number and postfix are stored separately. Nothing here joins them or checks them
	 * against each other, so they may be set to values that do not match.
	 */
	private String awbPostfix;
	
	private String awbPrefix;
	
	private String cargoId;
	
	private String piece;
	
	private String weight;
	
	private String volume;

	/**
	 * @return the volume
	 */
	public String getVolume() {
		return volume;
	}

	/**
	 * @param volume the volume to set
	 */
	public void setVolume(String volume) {
		this.volume = volume;
	}

	/**
	 * @return the awbPrefix
	 */
	public String getAwbPrefix() {
		return awbPrefix;
	}

	/**
	 * @param awbPrefix the awbPrefix to set
	 */
	public void setAwbPrefix(String awbPrefix) {
		this.awbPrefix = awbPrefix;
	}

	/**
	 * @return the weight
	 */
	public String getWeight() {
		return weight;
	}

	/**
	 * @param weight the weight to set
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}

	/**
	 * @return the cargoId
	 */
	public String getCargoId() {
		return cargoId;
	}

	/**
	 * @param cargoId the cargoId to set
	 */
	public void setCargoId(String cargoId) {
		this.cargoId = cargoId;
	}

	/**
	 * @return the piece
	 */
	public String getPiece() {
		return piece;
	}

	/**
	 * @param piece the piece to set
	 */
	public void setPiece(String piece) {
		this.piece = piece;
	}

	/**
	 * @return the awbPostfix
	 */
	public String getAwbPostfix() {
		return awbPostfix;
	}

	/**
	 * @param awbPostfix the awbPostfix to set
	 */
	public void setAwbPostfix(String awbPostfix) {
		this.awbPostfix = awbPostfix;
	}

	/**
	 * @return the awbNo
	 */
	public String getAwbNo() {
		return awbNo;
	}

	/**
	 * @param awbNo the awbNo to set
	 */
	public void setAwbNo(String awbNo) {
		this.awbNo = awbNo;
	}
	
}
