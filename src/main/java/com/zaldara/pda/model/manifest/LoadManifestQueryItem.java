/*
 * Represents one item of a manifest query, read from JSON with Jackson 1 annotations, and converts
 * it into a display model or a print detail item. toDisplay derives an SHL flag and a ULD label
 * and copies weight and packageId. toPrintDetailItem copies most fields one to one, turning the
 * bulk flag into a boolean. Neither method changes this object.
 */
package com.zaldara.pda.model.manifest;

import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;

public class LoadManifestQueryItem implements Serializable {

    private String awbNo;
    private String awbPrefix;
    private int cargoFlag;
    private String containerType;
    private int isBulk;
    /**
     * A text flag, unlike the numeric flags beside it; toDisplay compares it to "1" ignoring case.
     */
    private String isVirtual;
    private String mergeFrom;
    private int piece;
    private String spCode;
    private String spName;
    private int spFlag;
    private double weight;
    /**
     * Maps the JSON key "ulD_ID" to this field; without the annotation Jackson would expect a key
     * named after the property.
     */
    @JsonProperty("ulD_ID")
    private String uldId;
    /**
     * Maps the JSON key "u_Book_Grade"; the value is passed on as the print detail's book grade.
     */
    @JsonProperty("u_Book_Grade")
    private String uBookGrade;
    private String packageId;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getUldId() {
        return uldId;
    }

    public void setUldId(String uldId) {
        this.uldId = uldId;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getuBookGrade() {
        return uBookGrade;
    }

    public void setuBookGrade(String uBookGrade) {
        this.uBookGrade = uBookGrade;
    }

    public LoadManifestQueryItem() {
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

    public String getMergeFrom() {
        return mergeFrom;
    }

    public void setMergeFrom(String mergeFrom) {
        this.mergeFrom = mergeFrom;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public int getIsBulk() {
        return isBulk;
    }

    public void setIsBulk(int isBulk) {
        this.isBulk = isBulk;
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

    public int getCargoFlag() {
        return cargoFlag;
    }

    public void setCargoFlag(int cargoFlag) {
        this.cargoFlag = cargoFlag;
    }

    public int getSpFlag() {
        return spFlag;
    }

    public void setSpFlag(int spFlag) {
        this.spFlag = spFlag;
    }

    public LoadManifestDisplayModel toDisplay() {
        LoadManifestDisplayModel displayModel = new LoadManifestDisplayModel();
        // containerType is read first, so it must be non-null; when it equals "SHL" the condition
        // short-circuits and isVirtual is not read, otherwise isVirtual must be non-null too.
        if (containerType.equals("SHL") || isVirtual.equalsIgnoreCase("1")) {
            displayModel.setSHL(true);
        } else {
            displayModel.setSHL(false);
        }
        // Only spFlag 1 gets the suffix: uldId "AKE123" becomes "AKE123(TS)", while 0 or any other
        // value leaves the id unchanged.
        if (spFlag == 1) {
            displayModel.setUldNo(uldId + "(TS)");
        } else {
            displayModel.setUldNo(uldId);
        }
        // String concatenation formats the double, so a weight of 12 becomes "12.0" and 12.5 stays
        // "12.5".
        displayModel.setWeight(weight + "");
        displayModel.setPackageId(packageId);
        return displayModel;
    }

    /**
     * isVirtual, spName and packageId are not carried into the detail item.
     */
    public LoadManifestPrintDetailItem toPrintDetailItem() {
        LoadManifestPrintDetailItem detail = new LoadManifestPrintDetailItem();
        detail.setMergeFrom(mergeFrom);
        detail.setCargoFlag(cargoFlag);
        // Converts the int flag: 0 gives false, and any other value, such as 1 or 2, gives true.
        detail.setIsBulk(isBulk == 0 ? false : true);
        detail.setAwbNo(awbNo);
        detail.setAwbPrefix(awbPrefix);
        detail.setBookGrade(uBookGrade);
        detail.setContainerType(containerType);
        detail.setPiece(piece);
        detail.setSpCode(spCode);
        detail.setSpFlag(spFlag);
        detail.setUldId(uldId);
        detail.setWeight(weight);
        return detail;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

}
