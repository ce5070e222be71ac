/*
 * Request body for loading a waybill into a container. It carries the cargo and cargo-container
 * ids, the container code, a piece count kept as text, and the dep value. The ids are primitive
 * longs, so any id never set is sent as 0 rather than omitted.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;

/**
 * 组装（配载）
 */
public class HakAssembleReq implements Serializable {
    /**
     * Waybill id; 0 when never set.
     */
    private long cargoId;
    private long cargoContainerId;
    private String containerCode;
    /**
     * Piece count kept as a String, so any numeric check falls to the caller or the server.
     */
    private String piece;
    private String dep;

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

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getPiece() {
        return piece;
    }

    public void setPiece(String piece) {
        this.piece = piece;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }
}
