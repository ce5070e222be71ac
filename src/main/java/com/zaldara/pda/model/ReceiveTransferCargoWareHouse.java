/*
 * Mutable Serializable bean for one warehouse batch of a waybill; being Serializable lets it ride
 * in an Intent extra, and Clone gives a screen its own copy to edit. Pieces and weight come in two
 * pairs, piece/weight and locnPiece/locnWeight, each set on its own; nothing here keeps them in
 * step.
 */
package com.zaldara.pda.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One warehouse batch of a waybill offered for transfer receive (QUERY_AWB data.details[]). It
 * travels between the transfer screens as the LAST_AWB and CargoContainer extras.
 */
public class ReceiveTransferCargoWareHouse implements Serializable {

	/**
	 * Fixed version id; changing it stops instances written with the old value from deserializing.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive ints, so an id missing from the data reads as 0 rather than null.
	 */
	private int batch_ID;
	private int cargoID;
	private String awbPrefix;
	private String awbNo;
	private String awbPostfix;
	private String dep;
	private String dest;
	private String containerCode;
	private String position;
	private String manifestId;
	private String bookFlightNo;
	/**
	 * A mutable Date; both the getter and Clone hand out this same object, not a copy.
	 */
	private Date bookFlightDate;
	private String grade;
	private String spCode;
	private String spName;
	private int piece;
	/**
	 * weight and locnWeight are doubles, whereas CargoInfo keeps its weight as a float.
	 */
	private double weight;
	private int locnPiece;
	private double locnWeight;
	/**
	 * Selection flag for the screen; false until set and carried over by Clone.
	 */
	private boolean checked;

	/**
	 * Field-by-field shallow copy under the name Clone; Object.clone is not used. Primitives and
	 * strings are independent afterwards, but bookFlightDate is shared: copy.setPiece(3) leaves
	 * the original's piece unchanged, while copy.getBookFlightDate().setTime(0) also changes the
	 * original's date. A field added to the class must be added here too, or the copy keeps that
	 * field's default.
	 */
	public ReceiveTransferCargoWareHouse Clone() {
		ReceiveTransferCargoWareHouse c = new ReceiveTransferCargoWareHouse();
		c.batch_ID = batch_ID;
		c.cargoID = cargoID;
		c.awbPrefix = awbPrefix;
		c.awbNo = awbNo;
		c.awbPostfix = awbPostfix;
		c.dep = dep;
		c.dest = dest;
		c.containerCode = containerCode;
		c.position = position;
		c.manifestId = manifestId;
		c.bookFlightNo = bookFlightNo;
		c.bookFlightDate = bookFlightDate;
		c.grade = grade;
		c.spCode = spCode;
		c.spName = spName;
		c.piece = piece;
		c.weight = weight;
		c.locnPiece = locnPiece;
		c.locnWeight = locnWeight;
		c.checked = checked;
		return c;
	}

	public int getBatch_ID() {
		return batch_ID;
	}

	public void setBatch_ID(int batch_ID) {
		this.batch_ID = batch_ID;
	}

	public int getCargoID() {
		return cargoID;
	}

	public void setCargoID(int cargoID) {
		this.cargoID = cargoID;
	}

	public String getAwbPrefix() {
		return awbPrefix;
	}

	public void setAwbPrefix(String awbPrefix) {
		this.awbPrefix = awbPrefix;
	}

	public String getAwbNo() {
		return awbNo;
	}

	public void setAwbNo(String awbNo) {
		this.awbNo = awbNo;
	}

	public String getAwbPostfix() {
		return awbPostfix;
	}

	public void setAwbPostfix(String awbPostfix) {
		this.awbPostfix = awbPostfix;
	}

	public String getDep() {
		return dep;
	}

	public void setDep(String dep) {
		this.dep = dep;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}

	public String getContainerCode() {
		return containerCode;
	}

	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getManifestId() {
		return manifestId;
	}

	public void setManifestId(String manifestId) {
		this.manifestId = manifestId;
	}

	public String getBookFlightNo() {
		return bookFlightNo;
	}

	public void setBookFlightNo(String bookFlightNo) {
		this.bookFlightNo = bookFlightNo;
	}

	public Date getBookFlightDate() {
		return bookFlightDate;
	}

	public void setBookFlightDate(Date bookFlightDate) {
		this.bookFlightDate = bookFlightDate;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getSpCode() {
		return spCode;
	}

	public void setSpCode(String spCode) {
		this.spCode = spCode;
	}

	public String getSpName() {
		return spName;
	}

	public void setSpName(String spName) {
		this.spName = spName;
	}

	public int getPiece() {
		return piece;
	}

	public void setPiece(int piece) {
		this.piece = piece;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	public int getLocnPiece() {
		return locnPiece;
	}

	public void setLocnPiece(int locnPiece) {
		this.locnPiece = locnPiece;
	}

	public double getLocnWeight() {
		return locnWeight;
	}

	public void setLocnWeight(double locnWeight) {
		this.locnWeight = locnWeight;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
