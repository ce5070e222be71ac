/*
 * Serializable record of one flight a container is loaded on; each accessor only reads or writes
 * its own field.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;

/**
 * 容器已配载的航班（航班号、航班日期 yyyy-MM-dd、目的站）
 */
public class HakContainerFlightInfo implements Serializable {
    private String flightNo;
    /**
     * Stored as plain text; the date format in the class comment is not enforced, and any string
     * is kept.
     */
    private String flightDate;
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

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }
}
