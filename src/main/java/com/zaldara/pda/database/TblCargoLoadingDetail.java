/*
 * Holds one container row of a cargo-loading record: its code, total, cargo and mail weights,
 * grade and shareCabin value. It carries a back-reference to its TblCargoLoading header, which
 * LitePal stores as the tblcargoloading_id column that the header queries on.
 */
package com.zaldara.pda.database;

import org.litepal.crud.DataSupport;

public class TblCargoLoadingDetail extends DataSupport {
	private int id;
	private String containerCode;
	private double weight;
	private String grade;
	private double cargoWeight;
	private double mailWeight;
	private String shareCabin;
	/**
	 * Many-to-one link to the header. Setting it before saving is what ties this row to a header's
	 * id.
	 */
	private TblCargoLoading tblCargoLoading;


	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getContainerCode() {
		return containerCode;
	}


	public void setContainerCode(String containerCode) {
		this.containerCode = containerCode;
	}


	public double getWeight() {
		return weight;
	}


	public void setWeight(double weight) {
		this.weight = weight;
	}


	public String getGrade() {
		return grade;
	}


	public void setGrade(String grade) {
		this.grade = grade;
	}


	public TblCargoLoading getTblCargoLoading() {
		return tblCargoLoading;
	}


	public void setTblCargoLoading(TblCargoLoading tblCargoLoading) {
		this.tblCargoLoading = tblCargoLoading;
	}


	public double getCargoWeight() {
		return cargoWeight;
	}


	public void setCargoWeight(double cargoWeight) {
		this.cargoWeight = cargoWeight;
	}


	public double getMailWeight() {
		return mailWeight;
	}


	public void setMailWeight(double mailWeight) {
		this.mailWeight = mailWeight;
	}


	@Override
	public String toString() {
		// The header is printed only as its class name and identity hash. The header's toString
		// prints its detail list, so calling it here would bounce between the two objects without
		// end.
		return "TblCargoLoadingDetail [id=" + id + ", containerCode="
				+ containerCode + ", weight=" + weight + ", grade=" + grade
				+ ", cargoWeight=" + cargoWeight + ", mailWeight=" + mailWeight
				+ ", tblCargoLoading=" + (tblCargoLoading == null ? "null"
						: tblCargoLoading.getClass().getSimpleName() + "@"
								+ Integer.toHexString(System.identityHashCode(tblCargoLoading)))
				+ "]";
	}


	public String getShareCabin() {
		return shareCabin;
	}


	public void setShareCabin(String shareCabin) {
		this.shareCabin = shareCabin;
	}	

}
