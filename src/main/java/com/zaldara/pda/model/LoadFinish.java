/*
 * Request that marks loading of a flight as finished. The flight is identified by flight number
 * and date, and the request carries the finishing type, a flag, and the departure and destination
 * stations for a cut-off flight.
 */
package com.zaldara.pda.model;

/**
 * 装载完成请求类
 */

public class LoadFinish extends BaseRequest {
    private String flightNo;    //航班号
    private String flightDate;  //航班日期
    private String OpReason;    //装载完成类型
    /**
     * OpFlag reads 0 if setOpFlag is never called; its accessors use the names getOpFlag and
     * setOpFlag for the capitalised field.
     */
    private int    OpFlag;     //装载完成标识
    // 截载航班起点站
    private String flightDep;
    // 截载航班终点站
    private String flightDest;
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

    public String getOpReason() {
        return OpReason;
    }

    public void setOpReason(String opReason) {
        OpReason = opReason;
    }

    public int getOpFlag() {
        return OpFlag;
    }

    public void setOpFlag(int opFlag) {
        OpFlag = opFlag;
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
}
