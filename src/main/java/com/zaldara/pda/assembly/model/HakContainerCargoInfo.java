/*
 * Wraps the reply that lists the waybills in one container, together with the container's code and
 * weight. The re-check screen treats a null or empty cargoContainerAndResList as "nothing found"
 * and otherwise shows one row per entry.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;
import java.util.List;

/**
 * 集装器中的运单信息
 */
public class HakContainerCargoInfo implements Serializable {
    /**
     * Element order is kept as given; the adapter shows the rows in this order.
     */
    private List<HakCargoInfo> cargoContainerAndResList;
    private String containerCode;
    /**
     * A double, whereas the per-waybill weights are strings.
     */
    private double containerWeight;

    public List<HakCargoInfo> getCargoContainerAndResList() {
        return cargoContainerAndResList;
    }

    public void setCargoContainerAndResList(List<HakCargoInfo> cargoContainerAndResList) {
        this.cargoContainerAndResList = cargoContainerAndResList;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public double getContainerWeight() {
        return containerWeight;
    }

    public void setContainerWeight(double containerWeight) {
        this.containerWeight = containerWeight;
    }
}
