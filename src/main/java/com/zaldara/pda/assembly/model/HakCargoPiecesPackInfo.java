/*
 * Holds a waybill together with the places it occupies in the cargo station. The number, prefix
 * and postfix identify the waybill, awbPiece gives its total piece count, and cargoContainer lists
 * one HakCargoContainerPieceInfo per location.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;
import java.util.List;

/**
 * 运单在货站位置查询
 */
public class HakCargoPiecesPackInfo implements Serializable {
    private String awbNo;
    private String awbPrefix;
    private String awbPostfix;
    /**
     * An int here, while HakCargoInfo and HakCargoPiecesPack keep awbPiece as text.
     */
    private int awbPiece;
    /**
     * May be null when never set, so callers check it before iterating.
     */
    private List<HakCargoContainerPieceInfo> cargoContainer;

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

    public List<HakCargoContainerPieceInfo> getCargoContainer() {
        return cargoContainer;
    }

    public void setCargoContainer(List<HakCargoContainerPieceInfo> cargoContainer) {
        this.cargoContainer = cargoContainer;
    }

    public int getAwbPiece() {
        return awbPiece;
    }

    public void setAwbPiece(int awbPiece) {
        this.awbPiece = awbPiece;
    }
}
