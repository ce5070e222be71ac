/*
 * Serializable row listed under a container: awbPrefix, awbNo and awbPostfix, a piece count,
 * weight and volume, a mail type, flight info, container and manifest ids, cargo ids, an uldId,
 * and isSelect and isTotalRow flags. Each instance gets a random UUID when constructed, and
 * setUuid can replace it. CargoOffLoadedContainerInfo holds a list of these rows.
 */
package com.zaldara.pda.model.drawback;

import java.io.Serializable;
import java.util.UUID;

public class DrawBackContainerAwbInfo implements Serializable {

    private String awbPrefix;

    private String awbNo;

    private String awbPostfix;

    /**
     * piece is an int, while weight and volume are doubles, so unset values read as 0 and 0.0
     * rather than null.
     */
    private int piece;

    private double weight;

    private String mailType;

    private String flightInfo;

    private String containerCode;

    private String manifestId;

    private boolean isSelect;

    /**
     * A fresh random UUID is assigned whenever the constructor runs, so two rows with identical
     * data still differ by uuid unless setUuid copies one across.
     */
    private UUID uuid = UUID.randomUUID();

    /**
     * isTotalRow defaults to false. Its accessors isTotalRow() and setIsTotalRow() expose
     * different bean property names, just as isSelect's do.
     */
    private boolean isTotalRow;

    /**
     * cargoId is an int while cargoContainerId is a String. The two are set independently, and
     * nothing here checks that they agree.
     */
    private int cargoId;

    private String cargoContainerId;

    private double volume;

    private String uldId;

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

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getMailType() {
        return mailType;
    }

    public void setMailType(String mailType) {
        this.mailType = mailType;
    }

    public boolean isTotalRow() {
        return isTotalRow;
    }

    public void setIsTotalRow(boolean totalRow) {
        isTotalRow = totalRow;
    }

    public String getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(String flightInfo) {
        this.flightInfo = flightInfo;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The setter is named setIsSelect while the getter is isSelect(), so bean tools see separate
     * "isSelect" and "select" properties.
     */
    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getManifestId() {
        return manifestId;
    }

    /**
     * The parameter is spelled manifestID, but it writes the manifestId field. The bean property
     * name comes from the method name, manifestId.
     */
    public void setManifestId(String manifestID) {
        this.manifestId = manifestID;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public int getCargoId() {
        return cargoId;
    }

    public void setCargoId(int cargoId) {
        this.cargoId = cargoId;
    }

    public String getCargoContainerId() {
        return cargoContainerId;
    }

    public void setCargoContainerId(String cargoContainerId) {
        this.cargoContainerId = cargoContainerId;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public String getUldId() {
        return uldId;
    }

    public void setUldId(String uldId) {
        this.uldId = uldId;
    }
}
