/*
 * Basic flight details: flight number, aircraft number and type, departure and destination codes,
 * destCName, the flight date, the latest destination time and a domestic flag. The class is
 * Serializable, so a whole FlightInfo can be passed or saved as one object.
 */
package com.zaldara.pda.model;

import java.io.Serializable;
import java.util.Date;

/**
 * 航班信息类
 * 拥有获取基本信息的相关属性
 */

public class FlightInfo implements Serializable {
    private String flightNo;
    private String airPlaneNum;
    private String airPlaneType;
    private String destCName;
    /**
     * Both Date fields hold mutable objects that the getters return by reference, so a caller that
     * changes a returned Date also changes this object.
     */
    private Date latestDestTime;
    private String flightDep;
    private String flightDest;
    private Date flightDate;
    /**
     * isDOM is an int, not a boolean, and 0 is also its unset value, so a flight that was never
     * given a value reads as not domestic.
     */
    private int isDOM; // 是否是国内 0:不是 , 1：是
    public String getAirPlaneNum() {
        return airPlaneNum;
    }

    public void setAirPlaneNum(String airPlaneNum) {
        this.airPlaneNum = airPlaneNum;
    }

    public String getAirPlaneType() {
        return airPlaneType;
    }

    public void setAirPlaneType(String airPlaneType) {
        this.airPlaneType = airPlaneType;
    }


    public Date getLatestDestTime() {
        return latestDestTime;
    }

    public void setLatestDestTime(Date latestDestTime) {
        this.latestDestTime = latestDestTime;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getDestCName() {
        return destCName;
    }

    public void setDestCName(String destCName) {
        this.destCName = destCName;
    }

    public String getFlightDep() {
        return flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public Date getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(Date flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }


    public int getIsDOM() {
        return isDOM;
    }

    public void setIsDOM(int isDOM) {
        this.isDOM = isDOM;
    }
}
