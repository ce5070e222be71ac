/*
 * Response resolving a scanned QR code to a package id and a tag id, plus the package's check
 * weight. The ids are primitive longs, so an absent value reads as 0.
 */
package com.zaldara.pda.model;

public class QRCodeToPackageIdRsp extends BaseResponse {
	private long packageID;
	private long tagID;

	public long getTagID() {
		return tagID;
	}

	public void setTagID(long tagID) {
		this.tagID = tagID;
	}

	public long getPackageID() {
		return packageID;
	}

	public void setPackageID(long packageID) {
		this.packageID = packageID;
	}

	/**
	 * 货邮检重量
	 */
	private double checkWeight;

	public double getCheckWeight() {
		return checkWeight;
	}

	public void setCheckWeight(double checkWeight) {
		this.checkWeight = checkWeight;
	}
}
