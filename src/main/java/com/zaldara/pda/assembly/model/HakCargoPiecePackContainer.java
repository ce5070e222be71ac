/*
 * Holds the result of a load-resource query for one container. It carries the container's code,
 * type and flags, its destination and flight, totals of pieces and weight, and the list of
 * HakCargoPiecesPack entries placed in it. The flags differ in type: isVirtual is a String, while
 * isBulk and hasCargoContainer are ints. Callers must test each flag accordingly.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;
import java.util.List;

/**
 * 配载资源查询
 */
public class HakCargoPiecePackContainer implements Serializable {
    private String containerCode;
    /**
     * Primitive int, so 0 both when there are no pieces and when the value was never set.
     */
    private int totalPiece;
    private String containerType;
    /**
     * Text flag, unlike the int flags below, so it is compared as a string.
     */
    private String isVirtual;
    /**
     * Int flag; HakReCheckReq carries isBulk as a String, so a value copied across needs
     * conversion.
     */
    private int isBulk;
    private int hasCargoContainer;
    private String flightDest;
    /**
     * Cargo total pieces; an int, unlike the text piece fields on the pack entries.
     */
    private int cargoContainerPiece;//货物总件数
    /**
     * Cargo total weight as a double, while the per-waybill weights in HakCargoInfo are text.
     */
    private double cargoContainerWeight;//货物总重量

    /**
     * Nested flight data for the container; it stays null when never set.
     */
    private HakContainerFlightInfo flight;
    /**
     * Pack entries in the container; it may be null, so callers must check before iterating.
     */
    private List<HakCargoPiecesPack> cargoPiecesPackList;

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public int getTotalPiece() {
        return totalPiece;
    }

    public void setTotalPiece(int totalPiece) {
        this.totalPiece = totalPiece;
    }

    public String getContainerType() {
        return containerType;
    }

    public void setContainerType(String containerType) {
        this.containerType = containerType;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    public int getIsBulk() {
        return isBulk;
    }

    public void setIsBulk(int isBulk) {
        this.isBulk = isBulk;
    }

    public int getHasCargoContainer() {
        return hasCargoContainer;
    }

    public void setHasCargoContainer(int hasCargoContainer) {
        this.hasCargoContainer = hasCargoContainer;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public List<HakCargoPiecesPack> getCargoPiecesPackList() {
        return cargoPiecesPackList;
    }

    public void setCargoPiecesPackList(List<HakCargoPiecesPack> cargoPiecesPackList) {
        this.cargoPiecesPackList = cargoPiecesPackList;
    }

    public HakContainerFlightInfo getFlight() {
        return flight;
    }

    public void setFlight(HakContainerFlightInfo flight) {
        this.flight = flight;
    }

    public int getCargoContainerPiece() {
        return cargoContainerPiece;
    }

    public void setCargoContainerPiece(int cargoContainerPiece) {
        this.cargoContainerPiece = cargoContainerPiece;
    }

    public double getCargoContainerWeight() {
        return cargoContainerWeight;
    }

    public void setCargoContainerWeight(double cargoContainerWeight) {
        this.cargoContainerWeight = cargoContainerWeight;
    }
}
