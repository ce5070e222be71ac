/*
 * Serializable request that names a waybill by prefix, number and postfix, its route by dep and
 * dest, and the amounts to test. It only holds values and does no comparison itself.
 */
package com.zaldara.pda.activity.haikou.model;

import java.io.Serializable;

/**
 * Asks whether a waybill's received pieces and weight, plus the ones given here, exceed its planned ones.
 */
public class QueryAwbPieceAndWeightGreaterThanPlanRequest implements Serializable {

    /**
     * Fixed version id, as in the other models of this package.
     */
    private static final long serialVersionUID = 1L;

    private String awbPrefix;
    private String awbNo;
    private String awbPostfix;
    /**
     * dep and dest are the waybill's stations; no flight is named in this request.
     */
    private String dep;
    private String dest;
    /**
     * Pieces and weight are strings here, unlike RecieveRequest's int and double, so the caller
     * formats the numbers.
     */
    private String piece;
    private String weight;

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

    public String getPiece() {
        return piece;
    }

    public void setPiece(String piece) {
        this.piece = piece;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
