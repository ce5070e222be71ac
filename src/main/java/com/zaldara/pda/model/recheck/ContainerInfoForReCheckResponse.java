/*
 * Response object describing a container looked up for recheck. It carries the package ID, code,
 * piece count and weight totals, manifest IDs, the recheck weight, the standard net weight, a
 * virtual-container marker, a tag ID and a merge-recheck flag. Values are stored and returned
 * unchanged, with no validation.
 */
package com.zaldara.pda.model.recheck;

import com.zaldara.pda.model.BaseResponse;

public class ContainerInfoForReCheckResponse  extends BaseResponse{
	/**
	 * Primitive long, so an unset ID reads as 0.
	 */
	private long packageID;
	private String containerCode; //ContaCode
	/**
	 * A short holds at most 32767, so a larger piece count cast into it would wrap to a negative
	 * number.
	 */
	private short totalPiece; //ContaTotalPiece
	private double totalWeight; //ContaTotalWeight
	private String manifestId; //货运单ID
	private String tagManifestId;
	/**
	 * Double here, while the recheck request sends float weights; converting float to double
	 * widens the value without adding precision.
	 */
	private double reCheckWeight; //复核称重重量
	/**
	 * A free string instead of a boolean, so callers must compare it against whatever values the
	 * sender uses.
	 */
	private String isVirtualContainer;
	private double containerNetWeight;//标准净重
	private int tagId;
	/**
	 * Int flag with no fixed range here, and 0 when unset.
	 */
	private int isNeedReCheckBeforeMerge;
	public long getPackageID() {
		return packageID;
	}
	public void setPackageID(long packageID) {
		this.packageID = packageID;
	}
	public String getContainerCode() {
		return containerCode;
	}
	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}
	public short getTotalPiece() {
		return totalPiece;
	}
	public void setTotalPiece(short totalPiece) {
		this.totalPiece = totalPiece;
	}
	public double getTotalWeight() {
		return totalWeight;
	}
	public void setTotalWeight(double totalWeight) {
		this.totalWeight = totalWeight;
	}
	public String getManifestId() {
		return manifestId;
	}
	public void setManifestId(String manifestId) {
		this.manifestId = manifestId;
	}
	public String getTagManifestId() {
		return tagManifestId;
	}
	public void setTagManifestId(String tagManifestId) {
		this.tagManifestId = tagManifestId;
	}
	public double getReCheckWeight() {
		return reCheckWeight;
	}
	public void setReCheckWeight(double reCheckWeight) {
		this.reCheckWeight = reCheckWeight;
	}
	public String getIsVirtualContainer() {
		return isVirtualContainer;
	}
	public void setIsVirtualContainer(String isVirtualContainer) {
		this.isVirtualContainer = isVirtualContainer;
	}
	public double getContainerNetWeight() {
		return containerNetWeight;
	}
	public void setContainerNetWeight(double containerNetWeight) {
		this.containerNetWeight = containerNetWeight;
	}
	public int getTagId() {
		return tagId;
	}
	public void setTagId(int tagId) {
		this.tagId = tagId;
	}
	public int getIsNeedReCheckBeforeMerge() {
		return isNeedReCheckBeforeMerge;
	}
	public void setIsNeedReCheckBeforeMerge(int isNeedReCheckBeforeMerge) {
		this.isNeedReCheckBeforeMerge = isNeedReCheckBeforeMerge;
	}
	
	
}
