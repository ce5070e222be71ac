/*
 * Holds the decoded parts of one scanned code as plain strings: flight date, carrier, flight
 * number, origin and destination stations, container logic and type codes, and the raw scanned
 * text in oriData. It does no parsing or checking itself. Callers fill it through the setters and
 * read it back through the getters.
 */
package com.zaldara.pda.model.qrcode;

/**
 * Every field starts as null, and each setter stores its argument unchanged, so null, empty or
 * untrimmed values pass through as given. Callers that compare these strings must handle null
 * themselves.
 */
public class CoccQRCode {
    /**
     * 航班日期
     */
    private String flightDate;
    /**
     * 承运人
     */
    private String carry;
    /**
     * 航班号
     */
    private String flightNo;
    /**
     * 始发站
     */
    private String depCode;
    /**
     * 目的站
     */
    private String arrCode;
    /**
     * 集装器逻辑代码
     */
    private String containerLogicCode;
    /**
     * 集装器类型代码
     */
    private String containerType;
    /**
     * 原始条码
     */
    private String oriData;

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getCarry() {
        return carry;
    }

    public void setCarry(String carry) {
        this.carry = carry;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getDepCode() {
        return depCode;
    }

    public void setDepCode(String depCode) {
        this.depCode = depCode;
    }

    public String getArrCode() {
        return arrCode;
    }

    public void setArrCode(String arrCode) {
        this.arrCode = arrCode;
    }

    public String getContainerLogicCode() {
        return containerLogicCode;
    }

    public void setContainerLogicCode(String containerLogicCode) {
        this.containerLogicCode = containerLogicCode;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getOriData() {
        return oriData;
    }

    public void setOriData(String oriData) {
        this.oriData = oriData;
    }
}
