/*
 * Carries the waybill id, the container id and the piece-pack id that together name one pack
 * record. Each is a primitive long that stays 0 when never set.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;

public class HakIdsReq implements Serializable {
    private long cargoId;
    private long cargoContainerId;
    private long piecesPackId;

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

    public long getPiecesPackId() {
        return piecesPackId;
    }

    public void setPiecesPackId(long piecesPackId) {
        this.piecesPackId = piecesPackId;
    }
}
