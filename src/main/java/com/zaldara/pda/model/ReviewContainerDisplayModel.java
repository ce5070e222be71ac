/*
 * One row of a container review list: a container data row, a flight destination header or a
 * description row, as chosen by rowType. It extends ReviewContainerInfo but keeps its own uuid and
 * shareCabin fields behind overridden accessors. Rows sort by container code.
 */
package com.zaldara.pda.model;

public class ReviewContainerDisplayModel extends ReviewContainerInfo implements
		Comparable<ReviewContainerDisplayModel> {
	public String desc;
	private int rowType;
	/**
	 * rowType values; a new row has rowType 0, which is DATA_ROW. cargoOrMail reuses 0 and 1 with
	 * its own meaning (CARGO_ROW, MAIL_ROW) and starts at -1 for neither.
	 */
	public final static int DATA_ROW = 0;
	public final static int FLIGHT_DEST_ROW = 1;
	public final static int DESC_ROW = 2;
	public final static int CARGO_ROW = 0;
	public final static int MAIL_ROW = 1;
	private int cargoOrMail = -1;
	private String flightDest;
	private String uuid;
	private boolean weightRemind;
	private String shareCabin;

	public ReviewContainerDisplayModel() {

	}

	/**
	 * The parent constructor first gives uuid a random value through the overridden setUuid, and
	 * operId then replaces it. Cargo and mail weights start at 0.
	 */
	public ReviewContainerDisplayModel(String containerCode, double weight,
			String grade, String flightDest, String operId) {
		super(containerCode, weight, grade, 0, 0, "");
		this.flightDest = flightDest;
		this.uuid = operId;
	}

	public ReviewContainerDisplayModel(String containerCode, double weight,
			String grade, String flightDest, String operId, String shareCabin) {
		super(containerCode, weight, grade, 0, 0, shareCabin);
		this.flightDest = flightDest;
		this.uuid = operId;
		this.shareCabin = shareCabin;
	}

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getFlightDest() {
		return flightDest;
	}

	public void setFlightDest(String flightDest) {
		this.flightDest = flightDest;
	}

	public int getRowType() {
		return rowType;
	}

	public void setRowType(int rowType) {
		this.rowType = rowType;
	}

	public boolean isWeightRemind() {
		return weightRemind;
	}

	public void setWeightRemind(boolean weightRemind) {
		this.weightRemind = weightRemind;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getCargoOrMail() {
		return cargoOrMail;
	}

	public void setCargoOrMail(int cargoOrMail) {
		this.cargoOrMail = cargoOrMail;
	}

	/**
	 * Orders rows by String.compareTo on container code. Both codes must be non-null, and rows of
	 * different types that have equal codes compare as equal.
	 */
	@Override
	public int compareTo(ReviewContainerDisplayModel another) {
		return this.getContainerCode().compareTo(another.getContainerCode());
	}

	@Override
	public String getShareCabin() {
		return shareCabin;
	}

	@Override
	public void setShareCabin(String shareCabin) {
		this.shareCabin = shareCabin;
	}

}
