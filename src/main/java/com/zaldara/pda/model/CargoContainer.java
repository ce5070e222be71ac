/*
 * A serializable record of one cargo or mail entry in a container. It holds the waybill number
 * with its prefix and postfix, the pieces, weight, volume and two ids, the booking flight number,
 * date, origin and destination, and the grade, remark and special-handling fields. It also carries
 * UI state: the isChecked selection flag and isFromServer. Every member is a plain accessor with
 * no validation, and the waybill number, prefix and postfix are stored separately rather than
 * derived from each other.
 */
package com.zaldara.pda.model;

import java.io.Serializable;

public class CargoContainer implements Serializable {

    /**
     * A fixed serialization id. Changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3922943094197799372L;
    private String awbNo;
    private String awbPrefix, awbPostfix;
    /**
     * Pieces is an int, while weight and volume are doubles; all three default to 0.
     */
    private int    piece;
    private double weight, volume;
    /**
     * cargoId and cargoContainerID are separate long ids, and both stay 0 until set.
     */
    private long   cargoId;

    private String pringGrade, remark, grade;

    /**
     * Stays false unless setFromServer is called, so locally built entries are not marked as
     * coming from the server.
     */
    private boolean   isFromServer  = false;
    private String    containerCode;
    private String    mailType;
    private String    bookFlightDate;
    private String bookFlightNo, bookFlightDest, bookFlightDep;
    private String dest, dep;
    /**
     * An int batch id that defaults to 0.
     */
    private int    batch_ID;
    /** 用户选中状态 */
    private boolean isChecked;
    /**
     * A flag that defaults to false and is set through setIsTotal.
     */
    private boolean isTotal;

    private long    cargoContainerID;
    private String spName;
    private String spCode;

    /** 是否是从服务器获得的实体*/
    public boolean isFromServer() {
        return isFromServer;
    }

    public void setFromServer(boolean isFromServer) {
        this.isFromServer = isFromServer;
    }
    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public long getCargoContainerID() {
        return cargoContainerID;
    }

    public void setCargoContainerID(long cargoContainerID) {
        this.cargoContainerID = cargoContainerID;
    }

    public String getAwbPrefix() {
        return awbPrefix;
    }

    public void setAwbPrefix(String awbPrefix) {
        this.awbPrefix = awbPrefix;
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

    public long getCargoId() {
        return cargoId;
    }

    /**
     * The parameter cargoID is stored into the field cargoId.
     */
    public void setCargoId(long cargoID) {
        this.cargoId = cargoID;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public String getAwbPostfix() {
        return awbPostfix;
    }

    public void setAwbPostfix(String awbPostfix) {
        this.awbPostfix = awbPostfix;
    }

    public String getMailType() {
        return mailType;
    }

    public void setMailType(String mailType) {
        this.mailType = mailType;
    }

    public String getBookFlightDate() {
        return bookFlightDate;
    }

    public void setBookFlightDate(String bookFlightDate) {
        this.bookFlightDate = bookFlightDate;
    }

    public String getBookFlightNo() {
        return bookFlightNo;
    }

    public void setBookFlightNo(String bookFlightNo) {
        this.bookFlightNo = bookFlightNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPringGrade() {
        return pringGrade;
    }

    public void setPringGrade(String pringGrade) {
        this.pringGrade = pringGrade;
    }

    public String getBookFlightDep() {
        return bookFlightDep;
    }

    public void setBookFlightDep(String bookFlightDep) {
        this.bookFlightDep = bookFlightDep;
    }

    public String getBookFlightDest() {
        return bookFlightDest;
    }

    public void setBookFlightDest(String bookFlightDest) {
        this.bookFlightDest = bookFlightDest;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public int getBatch_ID() {
        return batch_ID;
    }

    public void setBatch_ID(int batch_ID) {
        this.batch_ID = batch_ID;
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

    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getSpCode() {
        return spCode;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    public boolean isTotal() {
        return isTotal;
    }

    public void setIsTotal(boolean isTotal) {
        // Stores the flag as given; isTotal reads the same field.
        this.isTotal = isTotal;
    }

    /**
     * Although declared last, it is part of the serialized state like every other instance field.
     */
    private String packageID;

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        // Plain setter with no format check on the package id.
        this.packageID = packageID;
    }
}
