/*
 * Holds the reply shown after a container is weighed. It has the container code, several weight
 * figures and the waybills inside as HakCargoInfo entries. Every weight is a String, so any
 * arithmetic on them requires parsing first.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;
import java.util.List;

/**
 * 集装器称重后回显返回
 */
public class HakReCheckInfo implements Serializable {
    private String containerCode;
    /**
     * Text like the other weights here, unlike the double containerWeight in
     * HakContainerCargoInfo.
     */
    private String totalWeight;
    private String containerWeight;
    private String packageWeight;
    private String receiveWeight;
    /**
     * Given as text by the reply; this class does not compute it from the other weights.
     */
    private String weightDiff;

    /**
     * The same element type the re-check list adapter renders, with one HakCargoInfo per waybill.
     */
    private List<HakCargoInfo> cargoContainerAndResList;

    public List<HakCargoInfo> getCargoContainerAndResList() {
        return cargoContainerAndResList;
    }

    public void setCargoContainerAndResList(List<HakCargoInfo> cargoContainerAndResList) {
        this.cargoContainerAndResList = cargoContainerAndResList;
    }

    public String getWeightDiff() {
        return weightDiff;
    }

    public void setWeightDiff(String weightDiff) {
        this.weightDiff = weightDiff;
    }

    public String getReceiveWeight() {
        return receiveWeight;
    }

    public void setReceiveWeight(String receiveWeight) {
        this.receiveWeight = receiveWeight;
    }

    public String getPackageWeight() {
        return packageWeight;
    }

    public void setPackageWeight(String packageWeight) {
        this.packageWeight = packageWeight;
    }

    public String getContainerWeight() {
        return containerWeight;
    }

    public void setContainerWeight(String containerWeight) {
        this.containerWeight = containerWeight;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }
}
