/*
 * A weight record for a container in a transfer, used by the class comment's account to work out
 * earlier build-up weights. Each value, including weights, time and IDs, is held as a String, so
 * callers parse numbers and dates themselves and must handle null or non-numeric text. The class
 * implements Serializable directly and declares no serialVersionUID, so the runtime computes one
 * from the class shape, and that value changes when fields change.
 */
package com.zaldara.pda.model;

import java.io.Serializable;

/**
 * 下机仓单 用于计算上一版本组托重量
 */
public class ContainerTransWeight implements Serializable {

    private String TransID;
    private String ContainerCode;
    private String ManifestID;
    private String FlightDest;
    /**
     * Weight, CargoWeight and MailWeight are separate strings with no link between them, so the
     * total does not change when one of the parts changes.
     */
    private String Weight;
    /**
     * WeightDiff is stored exactly as set, and nothing here computes it from Weight.
     */
    private String WeightDiff;
    private String OperID;
    private String OpTime;
    private String PDADepartment;
    private String CargoType;
    private String CargoWeight;
    private String MailWeight;
    private String BookGrade;
    private String Status;
    /**
     * packageID is a String here, while ContainerSpiltManifest holds packageID as an int, so
     * moving a value between the two needs a conversion.
     */
    private String packageID;

    public String getTransID() {
        return TransID;
    }

    /**
     * The setters assign the capitalised field without this. because the lower-case parameter has
     * a different name, so no shadowing occurs.
     */
    public void setTransID(String transID) {
        TransID = transID;
    }

    public String getContainerCode() {
        return ContainerCode;
    }

    public void setContainerCode(String containerCode) {
        ContainerCode = containerCode;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getManifestID() {
        return ManifestID;
    }

    public void setManifestID(String manifestID) {
        ManifestID = manifestID;
    }

    public String getWeightDiff() {
        return WeightDiff;
    }

    public void setWeightDiff(String weightDiff) {
        WeightDiff = weightDiff;
    }

    public String getOpTime() {
        return OpTime;
    }

    public void setOpTime(String opTime) {
        OpTime = opTime;
    }

    public String getOperID() {
        return OperID;
    }

    public void setOperID(String operID) {
        OperID = operID;
    }

    public String getPDADepartment() {
        return PDADepartment;
    }

    public void setPDADepartment(String pDADepartment) {
        PDADepartment = pDADepartment;
    }

    public String getCargoType() {
        return CargoType;
    }

    public void setCargoType(String cargoType) {
        CargoType = cargoType;
    }

    public String getCargoWeight() {
        return CargoWeight;
    }

    public void setCargoWeight(String cargoWeight) {
        CargoWeight = cargoWeight;
    }

    public String getMailWeight() {
        return MailWeight;
    }

    public void setMailWeight(String mailWeight) {
        MailWeight = mailWeight;
    }

    public String getBookGrade() {
        return BookGrade;
    }

    public void setBookGrade(String bookGrade) {
        BookGrade = bookGrade;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getFlightDest() {
        return FlightDest;
    }

    public void setFlightDest(String flightDest) {
        FlightDest = flightDest;
    }

    public String getPackageID() {
        return packageID;
    }

    public void setPackageID(String packageID) {
        this.packageID = packageID;
    }
}
