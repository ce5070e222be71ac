/*
 * Carries one flight's details: flight number and date, departure and destination stations, the
 * destination's Chinese name, a latest destination time, an int flag for odd-shaped aircraft and a
 * status string. Any common response fields come from BaseResponse, and each field here is read
 * and written through a plain getter and setter.
 */
package com.zaldara.pda.model.flight;

import com.zaldara.pda.model.BaseResponse;

import java.util.Date;

public class FlightInfoResponse extends BaseResponse {
    private String flightNo;//航班号
    private Date flightDate;//航班日期
    private String flightDest;//目的站
    private String flightDep;//起飞站
    private String flightDestCn;//目的站中文名
    /**
     * Held as a mutable java.util.Date, and the getter and setter pass the same instance, so
     * changing a returned date changes this object too.
     */
    private Date latestDestTime;
    /**
     * Stored as an int, not a boolean, and it reads 0 until setIsShapeType is called.
     */
    private int isShapeType;//异形机标志
    private String flightStatus;

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public Date getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(Date flightDate) {
        this.flightDate = flightDate;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getFlightDep() {
        return flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public Date getLatestDestTime() {
        return latestDestTime;
    }

    public void setLatestDestTime(Date latestDestTime) {
        this.latestDestTime = latestDestTime;
    }

    public String getFlightDestCn() {
        return flightDestCn;
    }

    public void setFlightDestCn(String flightDestCn) {
        this.flightDestCn = flightDestCn;
    }

    public int getIsShapeType() {
        return isShapeType;
    }

    public void setIsShapeType(int isShapeType) {
        this.isShapeType = isShapeType;
    }

    public String getFlightStatus() {
        return flightStatus;
    }

    public void setFlightStatus(String flightStatus) {
        this.flightStatus = flightStatus;
    }
}
