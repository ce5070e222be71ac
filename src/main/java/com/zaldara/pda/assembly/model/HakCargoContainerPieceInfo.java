/*
 * Serializable record of how many pieces of one cargo sit in one container, with route, container
 * details, weight and ids. Every accessor only reads or writes its own field, and nothing checks
 * how the values relate to each other.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;

/**
 * 运单在某一货位（集装器）上的件数信息，HakCargoPiecesPackInfo.cargoContainer 的元素。
 * uiIsChecked 只供选择界面记录勾选状态。
 */
public class HakCargoContainerPieceInfo implements Serializable {
    private String dep;
    private String dest;
    private String containerCode;
    private String containerType;
    /**
     * Defaults to 0 when never set; nothing here compares it with packsTotalPiece.
     */
    private int piece;
    private int packsTotalPiece;
    /**
     * Kept as text, so any parsing or summing of weights falls to callers, and no format is
     * checked.
     */
    private String weight;
    private String IID;
    /**
     * Both ids default to 0 when unset, which looks the same as a real id of 0.
     */
    private long cargoId;
    private long cargoContainerId;
    /**
     * Not transient, so this screen-only flag is serialized along with the cargo data.
     */
    private boolean uiIsChecked;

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

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public int getPacksTotalPiece() {
        return packsTotalPiece;
    }

    public void setPacksTotalPiece(int packsTotalPiece) {
        this.packsTotalPiece = packsTotalPiece;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getIID() {
        return IID;
    }

    public void setIID(String IID) {
        this.IID = IID;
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

    /**
     * Named in the get form, not is, so code that looks for isUiIsChecked will not find it.
     */
    public boolean getUiIsChecked() {
        return uiIsChecked;
    }

    public void setUiIsChecked(boolean uiIsChecked) {
        this.uiIsChecked = uiIsChecked;
    }
}
