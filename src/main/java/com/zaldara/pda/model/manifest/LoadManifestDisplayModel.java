/*
 * One display row of a load manifest, holding already formatted text for remark, ULD number, grade
 * and weights, plus flags for description, weight-description, SHL, cargo and selected rows.
 * LoadManifestItem.toDisplay fills one of these from an item. A new row starts with a transparent
 * background until someone sets a colour. Rows sort by scanSort, highest first. clone gives an
 * independent copy because every field is a String, primitive or enum.
 */
package com.zaldara.pda.model.manifest;

import java.io.Serializable;

public class LoadManifestDisplayModel implements Comparable<LoadManifestDisplayModel>, Serializable, Cloneable {
	private static final long serialVersionUID = -3512341022626553066L;

	/**
	 * Three row backgrounds, chosen by LoadManifestItem.toDisplay either from its stored colour
	 * code or from its recheck and scan flags.
	 */
	public enum BgColor {
		TRANSPARENT,
		GREEN,
		RED
	} ;

	// 航标记，SHL或者TS
	private String remark;
	// ULD/车/SHL号码
	private String uldNo;
	// 粘贴等级
	private String bookGrade;
	// ULD/车重量
	private String weight;
	// 货邮重量
	private String cargoWeight;
	private String mailWeight;
	
	//是否是描述行
	private boolean isDescRow;
	// decribe one route
	private String desc;

	/**
	 * Marks rows that describe the cargo or mail weight instead of a container. These two flags
	 * and isDescRow are separate booleans, so nothing here stops more than one from being true.
	 */
	private boolean cargoWeightDescRow;
	private boolean mailWeightDescRow;
	
	// background color
	private BgColor bgColor;

	private boolean isSHL = false;
	/**
	 * Ordering key for compareTo, where larger values sort earlier.
	 */
	private int scanSort;
	
	private boolean isSelect;

	private String packageId;

	//杂牌货物行
	private boolean isCargo;
	
	// construct function init field
	public LoadManifestDisplayModel() {
		// default bgColor
		bgColor = BgColor.TRANSPARENT;
	}
	
	public String getRemark() {
		return remark;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getUldNo() {
		return uldNo;
	}
	
	public void setUldNo(String uldNo) {
		this.uldNo = uldNo;
	}
	
	public String getWeight() {
		return weight;
	}
	
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	public String getBookGrade() {
		return bookGrade;
	}
	
	public void setBookGrade(String bookGrade) {
		this.bookGrade = bookGrade;
	}

	public boolean isDescRow() {
		return isDescRow;
	}

	public void setDescRow(boolean isDescRow) {
		this.isDescRow = isDescRow;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public BgColor getBgColor() {
		return bgColor;
	}

	public void setBgColor(BgColor bgColor) {
		this.bgColor = bgColor;
	}

	public boolean isSHL() {
		return isSHL;
	}

	public void setSHL(boolean SHL) {
		isSHL = SHL;
	}

	public int getScanSort() {
		return scanSort;
	}

	public void setScanSort(int scanSort) {
		this.scanSort = scanSort;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

	@Override
	public int compareTo(LoadManifestDisplayModel another) {
		// Subtracts this row's key from the other's, so a sorted list runs from the highest
		// scanSort down. For example, a row with 5 compared against one with 3 gives 3 - 5 = -2,
		// which places the 5 row first.
		return another.scanSort - this.scanSort;
	}

	@Override
	public LoadManifestDisplayModel clone() throws CloneNotSupportedException {
		// A shallow copy is enough here because all fields are Strings, primitives or the BgColor
		// enum, so the copy shares nothing that can change in place. The declared exception is
		// never thrown, since the class implements Cloneable, but callers must still handle it.
		return (LoadManifestDisplayModel) super.clone();
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean select) {
		isSelect = select;
	}

	public String getCargoWeight() {
		return cargoWeight;
	}

	public void setCargoWeight(String cargoWeight) {
		this.cargoWeight = cargoWeight;
	}

	public String getMailWeight() {
		return mailWeight;
	}

	public void setMailWeight(String mailWeight) {
		this.mailWeight = mailWeight;
	}

	public boolean isCargoWeightDescRow() {
		return cargoWeightDescRow;
	}

	public void setCargoWeightDescRow(boolean cargoWeightDescRow) {
		this.cargoWeightDescRow = cargoWeightDescRow;
	}

	public boolean isMailWeightDescRow() {
		return mailWeightDescRow;
	}

	public void setMailWeightDescRow(boolean mailWeightDescRow) {
		this.mailWeightDescRow = mailWeightDescRow;
	}

	public boolean isCargo() {
		return isCargo;
	}

	public void setCargo(boolean cargo) {
		isCargo = cargo;
	}

}
