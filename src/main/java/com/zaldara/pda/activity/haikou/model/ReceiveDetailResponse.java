/*
 * Serializable row of the received list, holding the waybill, its destination, the flight it was
 * received for, the operator and the amounts. Unlike the request models, intDom, piece and weight
 * are numbers, so a field that was never set reads as 0 rather than null.
 */
package com.zaldara.pda.activity.haikou.model;

import java.io.Serializable;

/**
 * One received waybill line of the Haikou received list (intDom 1 = domestic, 0 = international).
 */
public class ReceiveDetailResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String awbPrefix;
    private String awbNo;
    /**
     * dest is the waybill's destination; flightDest, below, is the flight's.
     */
    private String dest;
    private String flightNo;
    private String flightDate;
    private String flightDest;
    /**
     * An int code, unlike the "D" and "I" strings of AwbInfoRequest, so the two values cannot be
     * passed to each other unchanged.
     */
    private int intDom;
    private String opID;
    private int piece;
    /**
     * The weight is a double; only the two amounts and intDom are numeric in this class.
     */
    private double weight;

    public String getAwbPrefix() {
        return awbPrefix;
    }

    public void setAwbPrefix(String awbPrefix) {
        this.awbPrefix = awbPrefix;
    }

    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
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

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public int getIntDom() {
        return intDom;
    }

    public void setIntDom(int intDom) {
        this.intDom = intDom;
    }

    public String getOpID() {
        return opID;
    }

    public void setOpID(String opID) {
        this.opID = opID;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
