/*
 * Serializable body of one receive: the waybill by prefix, number and postfix, the amounts just
 * weighed, the waybill's stations, the flight and the scale used. It only carries values; nothing
 * here checks that pieces are positive or that the flight matches the waybill.
 */
package com.zaldara.pda.activity.haikou.model;

import java.io.Serializable;

/**
 * One Haikou receive of a waybill: the pieces and weight weighed now and the flight they go on.
 */
public class RecieveRequest implements Serializable {

    /**
     * Fixed version id, as in the sibling models.
     */
    private static final long serialVersionUID = 1L;

    private String awbPrefix;
    private String awbNo;
    private String awbPostfix;
    /**
     * Typed numbers, unlike the string amounts of the greater-than-plan request, so an amount that
     * was never set is sent as 0.
     */
    private int currentPiece;
    private double currentWeight;
    /**
     * dep and dest belong to the waybill; flightDep and flightDest belong to the chosen flight.
     */
    private String dep;
    private String dest;
    private String flightNo;
    /**
     * flightDate is a plain string, so its format is whatever the caller writes.
     */
    private String flightDate;
    private String flightDep;
    private String flightDest;
    /**
     * The scale is named by its code as text and is not checked here.
     */
    private String scaleCode;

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

    public String getAwbPostfix() {
        return awbPostfix;
    }

    public void setAwbPostfix(String awbPostfix) {
        this.awbPostfix = awbPostfix;
    }

    public int getCurrentPiece() {
        return currentPiece;
    }

    public void setCurrentPiece(int currentPiece) {
        this.currentPiece = currentPiece;
    }

    public double getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(double currentWeight) {
        this.currentWeight = currentWeight;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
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

    public String getScaleCode() {
        return scaleCode;
    }

    public void setScaleCode(String scaleCode) {
        this.scaleCode = scaleCode;
    }
}
