/*
 * One class serves both directions of the check: the request sends one per waybill, and every
 * entry in the reply is a waybill whose flight differs. Fields are plain strings, null until set.
 */
package com.zaldara.pda.model.depart;

/**
 * 一票运单与其订舱航班：上舱单前核对舱单航班与订舱航班是否一致（请求时逐票发送，应答只返回不一致的运单）
 */
public class CheckManifestAndResFlightInfo {

    /**
     * Waybill identity is split over awbNo, awbPostfix and awbPrefix; a caller matching reply
     * entries to its own waybills has to compare all three.
     */
    private String awbNo;
    private String awbPostfix;
    private String awbPrefix;
    /**
     * Date kept as text; its format is whatever the caller puts in.
     */
    private String flightDate;
    private String flightDep;
    private String flightDest;
    private String flightNo;

    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }

    public String getAwbPostfix() {
        return awbPostfix;
    }

    public void setAwbPostfix(String awbPostfix) {
        this.awbPostfix = awbPostfix;
    }

    public String getAwbPrefix() {
        return awbPrefix;
    }

    public void setAwbPrefix(String awbPrefix) {
        this.awbPrefix = awbPrefix;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightDep() {
        return flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }
}
