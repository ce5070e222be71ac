/*
 * Serializable request body for a cabin door operation; its four values are sent exactly as set,
 * with no checks.
 */
package com.zaldara.pda.activity.flightdown;

import java.io.Serializable;

/**
 * 开关舱门请求的业务数据：航班号、起飞站、航班日期和操作类型（1 开舱门，2 关舱门）
 */
public class FlightOperation implements Serializable {

    private String flightNo;
    private String flightDep;
    private String flightDate;
    /**
     * Kept as a byte. An unset opType stays 0, which is neither of the two codes, and setOpType
     * accepts any byte value.
     */
    private byte opType;

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getFlightDep() {
        return flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public byte getOpType() {
        return opType;
    }

    public void setOpType(byte opType) {
        this.opType = opType;
    }
}
