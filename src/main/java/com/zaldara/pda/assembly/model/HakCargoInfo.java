/*
 * Holds one waybill's data inside a container, as returned in the list of HakContainerCargoInfo
 * and HakReCheckInfo. The re-check screen shows the prefix and number joined by "-", the piece
 * text, the weight followed by "KG", the booked grade, and a whole-or-partial label chosen by
 * isWhole. The ids link the row to the waybill, the container, and the piece-pack relation.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;

/**
 * 配载（组装）时的运单信息
 */
public class HakCargoInfo implements Serializable {
    /**
     * Joined after awbPrefix with a "-" when shown in the re-check list.
     */
    private String awbNo;
    private String awbPrefix;
    private String awbPostfix;
    /**
     * Pieces of this waybill in this container, while awbPiece holds the waybill's own count. Both
     * are text.
     */
    private String piece; // 集装器中的件数
    private String awbPiece;

    private long piecesPackId; // 对应运单关系id
    private long cargoId; // 运单id
    private long cargoContainerId; // 集装器id
    /**
     * Weight kept as text; the list appends "KG" without parsing it.
     */
    private String weight;
    /**
     * Primitive boolean, so it is false when never set and the row then reads 部分 (partial).
     */
    private boolean isWhole;
    private String bookGrade;


    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }

    public String getAwbPrefix() {
        return awbPrefix;
    }

    public void setAwbPrefix(String awbPrefix) {
        this.awbPrefix = awbPrefix;
    }

    public String getAwbPostfix() {
        return awbPostfix;
    }

    public void setAwbPostfix(String awbPostfix) {
        this.awbPostfix = awbPostfix;
    }

    public String getPiece() {
        return piece;
    }

    public void setPiece(String piece) {
        this.piece = piece;
    }

    public String getAwbPiece() {
        return awbPiece;
    }

    public void setAwbPiece(String awbPiece) {
        this.awbPiece = awbPiece;
    }

    public long getPiecesPackId() {
        return piecesPackId;
    }

    public void setPiecesPackId(long piecesPackId) {
        this.piecesPackId = piecesPackId;
    }

    public long getCargoId() {
        return cargoId;
    }

    public void setCargoId(long cargoId) {
        this.cargoId = cargoId;
    }

    public long getCargoContainerId() {
        return cargoContainerId;
    }

    public void setCargoContainerId(long cargoContainerId) {
        this.cargoContainerId = cargoContainerId;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    /**
     * Accessor named getIsWhole rather than isWhole; the adapter calls it by this name.
     */
    public boolean getIsWhole() {
        return isWhole;
    }

    public void setIsWhole(boolean isWhole) {
        this.isWhole = isWhole;
    }

    public String getBookGrade() {
        return bookGrade;
    }

    public void setBookGrade(String bookGrade) {
        this.bookGrade = bookGrade;
    }
}
