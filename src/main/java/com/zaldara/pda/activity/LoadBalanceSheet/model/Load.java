/*
 * Describes one load position on a balance sheet: its destination, compartment and location, the
 * weight and equipment placed there, the door and the remaining capacity, plus at most one
 * SpecialLoad. Instances are held in UploadLpsInfoDTO.loadList, so they travel with that sheet as
 * a Serializable Intent extra between the chart and text screens.
 */
package com.zaldara.pda.activity.LoadBalanceSheet.model;

import java.io.Serializable;

public class Load implements Serializable{

    /**
     * Fixed so that a serialized Load can still be read back while its fields stay compatible;
     * changing it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = 5365665935492646654L;

    private String loadListId; // 装载表ID
    private String destination;
    private String destinationCHN; // 目的站，中文
    private String compartment; // 舱位
    /**
     * A boxed Double, unlike the String weight below, so it may be null and must be checked before
     * unboxing or before comparing it with a weight parsed from that string.
     */
    private Double compamentMaxWeigt; // 舱位最大可使用重量
    private String location; // 位置码
    private String loadInfoCode; // 说明
    private String weight; // 重量
    private String uld; // 集装设备
    private String contourCode; // 轮廓
    private String transit; // 转站
    /**
     * Kept as a String, so any arithmetic on it needs parsing first.
     */
    private String remaining; // 可装载剩余数量
    private String door; // 舱门
    /**
     * A single object, not a list, so each load position carries at most one special load entry.
     */
    private SpecialLoad specialLoad;

    public String getLoadListId() {
        return loadListId;
    }

    public void setLoadListId(String loadListId) {
        this.loadListId = loadListId;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationCHN() {
        return destinationCHN;
    }

    public void setDestinationCHN(String destinationCHN) {
        this.destinationCHN = destinationCHN;
    }

    public String getCompartment() {
        return compartment;
    }

    public void setCompartment(String compartment) {
        this.compartment = compartment;
    }

    public Double getCompamentMaxWeigt() {
        return compamentMaxWeigt;
    }

    public void setCompamentMaxWeigt(Double compamentMaxWeigt) {
        this.compamentMaxWeigt = compamentMaxWeigt;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLoadInfoCode() {
        return loadInfoCode;
    }

    public void setLoadInfoCode(String loadInfoCode) {
        this.loadInfoCode = loadInfoCode;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getUld() {
        return uld;
    }

    public void setUld(String uld) {
        this.uld = uld;
    }

    public String getContourCode() {
        return contourCode;
    }

    public void setContourCode(String contourCode) {
        this.contourCode = contourCode;
    }

    public String getTransit() {
        return transit;
    }

    public void setTransit(String transit) {
        this.transit = transit;
    }

    public String getRemaining() {
        return remaining;
    }

    public void setRemaining(String remaining) {
        this.remaining = remaining;
    }

    public String getDoor() {
        return door;
    }

    public void setDoor(String door) {
        this.door = door;
    }

    public SpecialLoad getSpecialLoad() {
        return specialLoad;
    }

    public void setSpecialLoad(SpecialLoad specialLoad) {
        this.specialLoad = specialLoad;
    }
}
