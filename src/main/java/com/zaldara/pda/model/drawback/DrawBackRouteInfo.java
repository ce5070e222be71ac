/*
 * Serializable grouping tagged with one flightDest string, holding a double weight, an int
 * backCount, a reason and a list of CargoOffLoadedContainerInfo entries.
 */
package com.zaldara.pda.model.drawback;

import java.io.Serializable;
import java.util.List;

public class DrawBackRouteInfo implements Serializable {

    private String flightDest;

    /**
     * weight and backCount are set directly and are not derived from containerList. They stay as
     * set when the list changes, and they read 0 when never set.
     */
    private double weight;

    private int backCount;

    private String reason;

    private List<CargoOffLoadedContainerInfo> containerList;

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getBackCount() {
        return backCount;
    }

    public void setBackCount(int backCount) {
        this.backCount = backCount;
    }

    public List<CargoOffLoadedContainerInfo> getContainerList() {
        return containerList;
    }

    public void setContainerList(List<CargoOffLoadedContainerInfo> containerList) {
        this.containerList = containerList;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
