/*
 * Groups the containers bound for one destination in pDADepContainerList, next to String totals
 * for weight, count and handled and unhandled numbers. The list elements are Serializable too, so
 * the object can be passed between screens whole.
 */
package com.zaldara.pda.activity.depart.model;

import java.io.Serializable;
import java.util.List;

public class DepDestContainerInfo implements Serializable {
    private String dest;
    private List<DepContainerAndBaggageInfo> pDADepContainerList;
    /**
     * These totals are stored as given; nothing here derives them from the list, so they may
     * differ from the list's size or the sum of its bag figures.
     */
    private String tolWeight;
    private String tolNum;
    private String handledNum;
    private String unhandledNum;

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public List<DepContainerAndBaggageInfo> getpDADepContainerList() {
        return pDADepContainerList;
    }

    public void setpDADepContainerList(List<DepContainerAndBaggageInfo> pDADepContainerList) {
        this.pDADepContainerList = pDADepContainerList;
    }

    public String getTolWeight() {
        return tolWeight;
    }

    public void setTolWeight(String tolWeight) {
        this.tolWeight = tolWeight;
    }

    public String getHandledNum() {
        return handledNum;
    }

    public void setHandledNum(String handledNum) {
        this.handledNum = handledNum;
    }

    public String getUnhandledNum() {
        return unhandledNum;
    }

    public void setUnhandledNum(String unhandledNum) {
        this.unhandledNum = unhandledNum;
    }

    public String getTolNum() {
        return tolNum;
    }

    public void setTolNum(String tolNum) {
        this.tolNum = tolNum;
    }
}
