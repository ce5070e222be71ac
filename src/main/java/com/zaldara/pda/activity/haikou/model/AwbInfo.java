/*
 * Serializable holder filled from the waybill lookup and receive replies. It has no logic, so
 * every value arrives and leaves as set. Flags and totals are strings rather than booleans or
 * numbers, so readers compare and parse them themselves, and any field missing from a reply stays
 * null.
 */
package com.zaldara.pda.activity.haikou.model;

import java.io.Serializable;
import java.util.List;

/**
 * Waybill state from the Haikou receive service: whether it exists and may be received, the
 * totals received so far and its booked flights.
 */
public class AwbInfo implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable while fields are only added.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Kept as text, like the totals below; a flag that was never set is null, not false.
     */
    private String hasAwb;
    private String hasReceive;
    /**
     * The waybill number is split into prefix, number and postfix, each a separate string.
     */
    private String awbPrefix;
    private String awbNo;
    private String awbPostfix;
    private String dep;
    private String dest;
    private String totalRecPiece;
    private String totalRecWeight;
    /**
     * The getter returns this list itself, not a copy, so changes made through it change this
     * object.
     */
    private List<FlightInfo> bookFlightList;

    public String getHasAwb() {
        return hasAwb;
    }

    public void setHasAwb(String hasAwb) {
        this.hasAwb = hasAwb;
    }

    public String getHasReceive() {
        return hasReceive;
    }

    public void setHasReceive(String hasReceive) {
        this.hasReceive = hasReceive;
    }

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

    public String getTotalRecPiece() {
        return totalRecPiece;
    }

    public void setTotalRecPiece(String totalRecPiece) {
        this.totalRecPiece = totalRecPiece;
    }

    public String getTotalRecWeight() {
        return totalRecWeight;
    }

    public void setTotalRecWeight(String totalRecWeight) {
        this.totalRecWeight = totalRecWeight;
    }

    public List<FlightInfo> getBookFlightList() {
        return bookFlightList;
    }

    public void setBookFlightList(List<FlightInfo> bookFlightList) {
        this.bookFlightList = bookFlightList;
    }
}
