/*
 * One special load entry attached to a Load, with a code, a piece value kept as text, a weight and
 * specialSI, all optional. It is Serializable so that it travels inside its Load.
 */
package com.zaldara.pda.activity.LoadBalanceSheet.model;

import java.io.Serializable;

public class SpecialLoad implements Serializable {

    private static final long serialVersionUID = 1762930811030599282L;

    private String specialCode;
    private String piece;
    /**
     * Only the weight is numeric; piece is a String and must be parsed before any arithmetic.
     */
    private Double specialWeight;
    private String specialSI;

    public String getSpecialCode() {
        return specialCode;
    }

    public void setSpecialCode(String specialCode) {
        this.specialCode = specialCode;
    }

    public String getPiece() {
        return piece;
    }

    public void setPiece(String piece) {
        this.piece = piece;
    }

    public Double getSpecialWeight() {
        return specialWeight;
    }

    public void setSpecialWeight(Double specialWeight) {
        this.specialWeight = specialWeight;
    }

    public String getSpecialSI() {
        return specialSI;
    }

    public void setSpecialSI(String specialSI) {
        this.specialSI = specialSI;
    }

}
