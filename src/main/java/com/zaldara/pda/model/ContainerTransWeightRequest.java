/*
 * Request to change a container's build-up weight. It names the manifest and the container and
 * carries the total, cargo and mail weights along with the cargo type and booking grade. Unlike
 * ContainerTransWeight, the weights here are doubles, so a caller starting from that class's
 * strings converts them first, and any weight left unset is sent as 0.0.
 */
package com.zaldara.pda.model;

/**
 * 组托重量修改请求类
 */
public class ContainerTransWeightRequest extends BaseRequest {

    private String manifestID;
    private String containerCode;
    /**
     * weight is not derived from cargoWeight and mailWeight; each of the three is set on its own.
     */
    private double weight;
    private double cargoWeight;
    private double mailWeight;
    private String cargoType;
    private String bookGrade;

    public String getManifestID() {
        return manifestID;
    }

    public void setManifestID(String manifestID) {
        this.manifestID = manifestID;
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

    public String getCargoType() {
        return cargoType;
    }

    public void setCargoType(String cargoType) {
        this.cargoType = cargoType;
    }

    public String getBookGrade() {
        return bookGrade;
    }

    public void setBookGrade(String bookGrade) {
        this.bookGrade = bookGrade;
    }

}
