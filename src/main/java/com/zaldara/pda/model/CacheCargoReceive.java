/*
 * Mutable state for a cargo-receive screen. It holds the scale, flight number, date and
 * destination, the container codes, and the entered weight, piece and waybill text. It also keeps
 * the container lookup response, the record currently being received, and the validity and mode
 * flags. It holds an Android SpinnerAdapter and does not implement Serializable. Accessors simply
 * store and return values, except getFlight_no, which substitutes a fixed value for an empty
 * flight number.
 */
package com.zaldara.pda.model;

import android.widget.SpinnerAdapter;

public class CacheCargoReceive {

    private String scalesCode;
    private String flight_no;
    private String flightDest;
    private String containerCode;
    /**
     * These are kept as the entered strings, while initPiece and initWeight hold separate numeric
     * values.
     */
    private String weight, piece, awbNo;
    private CargoContainerResponse cargoReceiveContainer;
    private boolean isSan;
    private boolean isDest;
    /**
     * The field is public as well as having accessors, so code can change it without going through
     * setSpEmailType.
     */
    public int spEmailType;
    private int initPiece;
    /**
     * Both numbers default to 0 until they are set.
     */
    private double initWeight;

    private boolean isBulkSelect; // 是否散运
    /**
     * This is an independent flag: isBulkSelect and isBulkDisable are each stored separately and
     * both default to false.
     */
    private boolean isBulkDisable;

    private ScaleDeviceResponse scale;

    private String flightDate;
    /**
     * Holding the spinner adapter ties this object to a live UI component.
     */
    private SpinnerAdapter flightDestAdapter;

    private CargoContainer currentReceive;

    /**
     * Defaults to false; nothing here sets it from weight.
     */
    private boolean isWeighted;

    private String carriageCode;
    //判断当前输入的秤是否合法
    private boolean scaleIsValid;
    //判断当前输入的集装器或站台装是否合法
    private boolean containerIsValid;


    /**
     * Stored independently of containerCode; nothing in this class updates it when containerCode
     * changes.
     */
    private String preContainerCode;

    public String getScalesCode() {
        return scalesCode;
    }

    public void setScalesCode(String scalesCode) {
        this.scalesCode = scalesCode;
    }
    public String getFlight_no() {
        // An empty flight number, for example "", returns "CZ"; any other value is returned
        // unchanged. flight_no must be set before this is called, because the comparison is made
        // on the field itself.
        return flight_no.equalsIgnoreCase("") ? "CZ" : flight_no;
    }

    public void setFlight_no(String flight_no) {
        this.flight_no = flight_no;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPiece() {
        return piece;
    }

    public void setPiece(String piece) {
        this.piece = piece;
    }

    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }

    public CargoContainerResponse getCargoReceiveContainer() {
        return cargoReceiveContainer;
    }

    public void setCargoReceiveContainer(
            CargoContainerResponse cargoReceiveContainer) {
        this.cargoReceiveContainer = cargoReceiveContainer;
    }

    public void setIsSan(boolean isSan) {
        this.isSan = isSan;
    }

    /**
     * Boolean getters here use the getIs prefix, unlike isBulkSelect and the validity getters.
     */
    public boolean getIsSan() {
        return this.isSan;
    }

    public void setIsDest(boolean isDest) {
        this.isDest = isDest;
    }

    public boolean getIsDest() {
        return this.isDest;
    }

    public void setSpEmailType(int spType) {
        this.spEmailType = spType;
    }

    public int getSpEmailType() {
        return this.spEmailType;
    }

    public void setInitPiece(int initPiece) {
        this.initPiece = initPiece;
    }

    public int getInitPiece() {
        return this.initPiece;
    }

    public void setInitWeight(double initWeight) {
        this.initWeight = initWeight;
    }

    public double getInitWeight() {
        return this.initWeight;
    }

    public ScaleDeviceResponse getScale() {
        return scale;
    }

    public void setScale(ScaleDeviceResponse scale) {
        this.scale = scale;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public SpinnerAdapter getFlightDestAdapter() {
        return flightDestAdapter;
    }

    public void setFlightDestAdapter(SpinnerAdapter flightDestAdapter) {
        this.flightDestAdapter = flightDestAdapter;
    }

    public void setCurrentReceive(CargoContainer currentReceive) {
        this.currentReceive = currentReceive;
    }

    /**
     * Holds the CargoContainer entry that is currently being received, as set by the caller.
     */
    public CargoContainer getCurrentReceive() {
        return this.currentReceive;
    }

    public boolean getIsWeighted() {
        return isWeighted;
    }

    public void setIsWeighted(boolean isWeighted) {
        this.isWeighted = isWeighted;
    }

    public String getCarriageCode() {
        return carriageCode;
    }

    public void setCarriageCode(String carriageCode) {
        this.carriageCode = carriageCode;
    }

    public boolean isBulkSelect() {
        return isBulkSelect;
    }

    public void setBulkSelect(boolean isBulkSelect) {
        this.isBulkSelect = isBulkSelect;
    }

    public boolean isBulkDisable() {
        return isBulkDisable;
    }

    public void setBulkDisable(boolean isBulkDisable) {
        this.isBulkDisable = isBulkDisable;
    }

    public void setScaleIsValid(boolean scaleIsValid) {
        this.scaleIsValid = scaleIsValid;
    }

    /**
     * Returns only the stored flag; no validation runs here.
     */
    public boolean isScaleIsValid() {
        return scaleIsValid;
    }

    public void setContainerIsValid(boolean containerIsValid) {
        this.containerIsValid = containerIsValid;
    }

    /**
     * Returns only the stored flag; it starts false, like scaleIsValid.
     */
    public boolean isContainerIsValid() {
        return containerIsValid;
    }

    public void setPreContainerCode(String preContainerCode) {
        this.preContainerCode = preContainerCode;
    }

    public String getPreContainerCode() {
        return preContainerCode;
    }
}
