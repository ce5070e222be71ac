/*
 * Mutable reply row pairing a waybill in one container with its total piece count and the tag
 * numbers counted so far.
 */
package com.zaldara.pda.model.acargo;

import java.util.List;

/**
 * A类货物查询结果中的一行：某容器中一票运单的总件数和已清点的件号（listTagID）。
 */
public class ACargoCheckAwbResponse {
    private String awbPrefix;
    private String awbNo;
    private String awbPostfix;
    private String containerCode;
    /**
     * Primitive int, so a row without a count reads as 0.
     */
    private int piece;
    /**
     * Counted piece numbers as strings; with piece 5 and listTagID ["1","4"], two of five are
     * counted and three remain. Null until set.
     */
    private List<String> listTagID;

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

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public List<String> getListTagID() {
        return listTagID;
    }

    public void setListTagID(List<String> listTagID) {
        this.listTagID = listTagID;
    }
}
