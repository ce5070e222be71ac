/*
 * Holds one label's flight, route, piece, weight, container, department, grade, remark and
 * share-cabin values as plain strings, plus a numeric tag id. Unlike QRCodePrintMode, it builds no
 * label line, trims nothing and carries no printer settings, and every getter returns the stored
 * value unchanged.
 */
package com.zaldara.pda.model.qrcode;

import com.zaldara.pda.model.BaseRequest;

public class QRCodePrintModeFromTang extends BaseRequest {
    /**
     * tagID defaults to 0, but every String field has no initial value and starts null, unlike
     * QRCodePrintMode where they start empty, so readers of these getters must handle null.
     */
    private long tagID = 0;
    private String flightNo;
    private String flightDate;
    private String flightPlanOnDate;
    private String flightDep;
    private String flightDest;
    /**
     * The property is named flightDestCn here but flightDestChn in QRCodePrintMode, so the
     * accessors are getFlightDestCn here and getFlightDestChn there.
     */
    private String flightDestCn;
    private String totalPiece;
    private String totalWeight;
    private String containerCode;
    /**
     * department and remark are kept at full length here, whereas QRCodePrintMode shortens them to
     * 5 and 10 characters.
     */
    private String department;
    private String grade;
    private String remark;
    /**
     * cargoWeight, mailWeight and totalWeight are all strings, so no sum or numeric check happens
     * here.
     */
    private String cargoWeight;
    private String mailWeight;
    private String shareCabin;

    public String getFlightNo() {
        return this.flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDate() {
        return this.flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightDest() {
        return this.flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getTotalPiece() {
        return this.totalPiece;
    }

    public void setTotalPiece(String totalPiece) {
        this.totalPiece = totalPiece;
    }

    public String getContainerCode() {
        return this.containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getDepartment() {
        return this.department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getGrade() {
        return this.grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFlightDep() {
        return this.flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public String getFlightPlanOnDate() {
        return this.flightPlanOnDate;
    }

    public void setFlightPlanOnDate(String flightPlanOnDate) {
        this.flightPlanOnDate = flightPlanOnDate;
    }


    /**
     * Returns 0 for an unset tag rather than null.
     */
    public long getTagID() {
        return tagID;
    }

    public void setTagID(long tagID) {
        this.tagID = tagID;
    }

    public String getShareCabin() {
        return shareCabin;
    }

    public void setShareCabin(String shareCabin) {
        this.shareCabin = shareCabin;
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

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getFlightDestCn() {
        return flightDestCn;
    }

    public void setFlightDestCn(String flightDestCn) {
        this.flightDestCn = flightDestCn;
    }
}
