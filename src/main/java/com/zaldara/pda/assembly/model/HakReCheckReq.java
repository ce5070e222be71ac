/*
 * Request body sent after a container is weighed, asking for the data to show back. It names the
 * container, its bulk flag, dep, the weighed total, the destination and flight, and the weighing
 * device. Every field is a String, so formats such as the flight date are not enforced here.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;

/**
 * 集装器称重后回显请求
 */

public class HakReCheckReq implements Serializable {
    private String containerCode;
    /**
     * Text here, while HakCargoPiecePackContainer gives isBulk as an int, so a value taken from
     * there must be converted.
     */
    private String isBulk;
    private String dep;
    /**
     * Weighed total as text; nothing here checks that it is numeric.
     */
    private String totalWeight;
    private String dest; // 目的站
    private String flightNo;// 航班号
    private String deviceNo;// 称重设备号
    /**
     * Free text; this class fixes no date format.
     */
    private String flightDate;// 航班日期


    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getIsBulk() {
        return isBulk;
    }

    public void setIsBulk(String isBulk) {
        this.isBulk = isBulk;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }
}
