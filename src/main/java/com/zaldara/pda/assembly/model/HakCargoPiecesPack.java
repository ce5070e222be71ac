/*
 * Describes one piece-pack record linking a waybill to a container. It uses the same number,
 * prefix, piece and id fields as HakCargoInfo, but without weight or grade. Here isWhole is text
 * rather than a boolean.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;

/**
 * All three ids are primitive longs and default to 0 when never set. A caller cannot tell an unset
 * id from a real id of 0.
 */
public class HakCargoPiecesPack implements Serializable {
    private String awbNo;
    private String awbPrefix;
    private String awbPostfix;
    /**
     * Text rather than the boolean used in HakCargoInfo, so a caller must compare its string value
     * instead of testing it directly.
     */
    private String isWhole;
    private String piece;
    private String awbPiece;
    /**
     * Id of the pack relation itself; it is the same field HakIdsReq sends back.
     */
    private long piecesPackId;
    private long cargoId;
    private long cargoContainerId;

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

    public String getIsWhole() {
        return isWhole;
    }

    public void setIsWhole(String isWhole) {
        this.isWhole = isWhole;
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
}
