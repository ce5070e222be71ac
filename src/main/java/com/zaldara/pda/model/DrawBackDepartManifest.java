/*
 * One departure manifest entry for the rollback flow, as the class comment says. It carries the
 * air waybill number in three parts, batch and cargo IDs, the route, goods, pieces, volume, weight
 * and container. The uuid and the isRemove flag are set only by callers: nothing here generates
 * the uuid, so it is null until setUuid is called, and isRemove starts as false. The class is a
 * plain Serializable holder, so a whole entry can be passed or stored as one object.
 */
package com.zaldara.pda.model;

import java.io.Serializable;
import java.util.UUID;

/**
 * 此类适用于回退进程，请确保在回退区域（第一个页面上）不在使用该类
 */

public class DrawBackDepartManifest implements Serializable {
    /**
     * The waybill number is split into awbPrefix, awbNo and awbPostfix, so anything that shows or
     * matches a full number has to join the three parts.
     */
    private String awbPrefix;
    private String awbNo;
    private String awbPostfix;
    /**
     * BATCH_ID, IID and cargoId are ints that read 0 when never set, so an explicit 0 cannot be
     * told apart from a missing value.
     */
    private int BATCH_ID;
    private String agentCode;
    private int cargoId;
    private String flightDep;
    private String flightDest;
    private String goods;
    private int IID;
    private String manifestId;
    private String shipmentDescCode;
    private String manifestMemo;
    private String SpCode;
    private String containerCode;
    private int piece;
    private double volume;
    private double weight;
    private String mailType;
    /**
     * isRemove starts as false; its accessors are isRemove and setIsRemove.
     */
    private boolean isRemove;
    /**
     * uuid has no private modifier, so other classes in com.zaldara.pda.model can read and write
     * it without the accessors. UUID is Serializable, so the uuid goes with the entry when the
     * entry is serialised.
     */
    UUID uuid;
    /**
     * cargoContainerID is a String, while LoadAllContainerRequest holds cargo container IDs as
     * Integers, so passing one to the other needs parsing.
     */
    private String cargoContainerID;

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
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

    public String getAwbPrefix() {
        return awbPrefix;
    }

    public void setAwbPrefix(String awbPrefix) {
        this.awbPrefix = awbPrefix;
    }

    public int getBATCH_ID() {
        return BATCH_ID;
    }

    public void setBATCH_ID(int BATCH_ID) {
        this.BATCH_ID = BATCH_ID;
    }

    public int getCargoId() {
        return cargoId;
    }

    public void setCargoId(int cargoId) {
        this.cargoId = cargoId;
    }

    public String getFlightDep() {
        return flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getGoods() {
        return goods;
    }

    public void setGoods(String goods) {
        this.goods = goods;
    }

    public int getIID() {
        return IID;
    }

    public void setIID(int IID) {
        this.IID = IID;
    }

    public String getManifestId() {
        return manifestId;
    }

    public void setManifestId(String manifestId) {
        this.manifestId = manifestId;
    }

    public String getManifestMemo() {
        return manifestMemo;
    }

    public void setManifestMemo(String manifestMemo) {
        this.manifestMemo = manifestMemo;
    }

    public int getPiece() {
        return piece;
    }

    public void setPiece(int piece) {
        this.piece = piece;
    }

    public String getShipmentDescCode() {
        return shipmentDescCode;
    }

    public void setShipmentDescCode(String shipmentDescCode) {
        this.shipmentDescCode = shipmentDescCode;
    }

    public String getSpCode() {
        return SpCode;
    }

    public void setSpCode(String spCode) {
        SpCode = spCode;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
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

    public boolean isRemove() {
        return isRemove;
    }

    public void setIsRemove(boolean isRemove) {
        this.isRemove = isRemove;
    }

    public String getCargoContainerID() {
        return cargoContainerID;
    }

    public void setCargoContainerID(String cargoContainerID) {
        this.cargoContainerID = cargoContainerID;
    }
}
