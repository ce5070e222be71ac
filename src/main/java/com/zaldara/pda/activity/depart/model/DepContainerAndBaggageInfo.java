/*
 * Serializable bean for one container: its code, type, status, handover mode, destination, bar
 * code and a selection flag, plus integer totals for bag count and bag weight.
 * DepDestContainerInfo holds a list of these, and being Serializable lets the whole object go into
 * an Intent extra or Bundle.
 */
package com.zaldara.pda.activity.depart.model;

import java.io.Serializable;

public class DepContainerAndBaggageInfo implements Serializable {
    private String containerCode;
    private String containerType;
    /**
     * The selection flag is a String, not a boolean, so callers must compare its text value.
     */
    private String isSelected;
    private String barCode;
    private String containerStatus;
    private String handoverMode;
    /**
     * Both totals are plain ints and read as 0 when never set, which cannot be told apart from a
     * real zero.
     */
    private int bagNumTol;
    private int bagWeightTol;
    private String containerDest;
    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getContainerStatus() {
        return containerStatus;
    }

    public void setContainerStatus(String containerStatus) {
        this.containerStatus = containerStatus;
    }

    public String getHandoverMode() {
        return handoverMode;
    }

    public void setHandoverMode(String handoverMode) {
        this.handoverMode = handoverMode;
    }

    public int getBagNumTol() {
        return bagNumTol;
    }

    public void setBagNumTol(int bagNumTol) {
        this.bagNumTol = bagNumTol;
    }

    public int getBagWeightTol() {
        return bagWeightTol;
    }

    public void setBagWeightTol(int bagWeightTol) {
        this.bagWeightTol = bagWeightTol;
    }

    public String getContainerDest() {
        return containerDest;
    }

    public void setContainerDest(String containerDest) {
        this.containerDest = containerDest;
    }
}
