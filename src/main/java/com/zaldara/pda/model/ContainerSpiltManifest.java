/*
 * Holds one row of container split data: a manifest line tied to a ULD, its destination and its
 * weights, plus a display mode and a title flag so one list can mix header rows with data rows.
 * Rows can be copied through clone and ordered through compareTo by flightDestID, so sorting a
 * list puts rows in ascending destination ID order.
 */
package com.zaldara.pda.model;

import java.util.List;
import java.util.Map;

/**
 * 用于存放拆板数据
 */
public class ContainerSpiltManifest extends BaseResponse implements Cloneable,Comparable {
    private String manifest_ID;
    private double weight;
    private String uld_ID;
    private String flightDest;
    private String destCName;
    private String guaranteeGrade; // 保障等级
    private int flightDestID;
    /**
     * uldWeight is stored apart from uldCargoWeight and uldMailWeight, and nothing here keeps it
     * equal to their sum, so whoever fills this object sets all three.
     */
    private double uldWeight; // 当前UldID下货量
    private double uldCargoWeight; // uld 下Cargo货量
    private double uldMailWeight; // uld 下Mail货量
    private int packageID; // 稽核区排包区标识
    private int isBulk;            // 是否散货
    /**
     * The list is stored and returned by reference, so changes a caller makes to it show up in
     * this object and, after clone, in the copy as well.
     */
    private List<Map<String, String>>
        spaceAllocationLst; // 空间描述数组  spaceAllocationType Min Max 三种类型
    // 显示方式 P为pass Y为key N为clean
    private String showType;
    private boolean isTitle; // 是否为标题
    private String isVirtual;

    public String getManifest_ID() {
        return manifest_ID;
    }

    public void setManifest_ID(String manifest_ID) {
        this.manifest_ID = manifest_ID;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public String getUld_ID() {
        return uld_ID;
    }

    public void setUld_ID(String uld_ID) {
        this.uld_ID = uld_ID;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getDestCName() {
        return destCName;
    }

    public void setDestCName(String destCName) {
        this.destCName = destCName;
    }

    public String getGuaranteeGrade() {
        return guaranteeGrade;
    }

    public void setGuaranteeGrade(String guaranteeGrade) {
        this.guaranteeGrade = guaranteeGrade;
    }

    public int getFlightDestID() {
        return flightDestID;
    }

    public void setFlightDestID(int flightDestID) {
        this.flightDestID = flightDestID;
    }

    public double getUldWeight() {
        return uldWeight;
    }

    public void setUldWeight(double uldWeight) {
        this.uldWeight = uldWeight;
    }

    public double getUldCargoWeight() {
        return uldCargoWeight;
    }

    public void setUldCargoWeight(double uldCargoWeight) {
        this.uldCargoWeight = uldCargoWeight;
    }

    public double getUldMailWeight() {
        return uldMailWeight;
    }

    public void setUldMailWeight(double uldMailWeight) {
        this.uldMailWeight = uldMailWeight;
    }

    public int getPackageID() {
        return packageID;
    }

    public void setPackageID(int packageID) {
        this.packageID = packageID;
    }

    public int getIsBulk() {
        return isBulk;
    }

    public void setIsBulk(int isBulk) {
        this.isBulk = isBulk;
    }

    public List<Map<String, String>> getSpaceAllocationLst() {
        return spaceAllocationLst;
    }

    public void setSpaceAllocationLst(List<Map<String, String>> spaceAllocationLst) {
        this.spaceAllocationLst = spaceAllocationLst;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    /**
     * Returns a copy made by super.clone. The class implements Cloneable, so the catch branch and
     * its null result are reached only if a superclass clone throws. When the copy comes from
     * Object.clone it is shallow: the number fields and string references are copied, but
     * spaceAllocationLst is the same list in both objects.
     */
    @Override
    public Object clone() {
        ContainerSpiltManifest o = null;
        try {
            o = (ContainerSpiltManifest) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    /**
     * Orders by flightDestID using subtraction: this with ID 3 against another with ID 7 gives 3 -
     * 7 = -4, so this sorts first, and equal IDs give 0. The argument is cast without a check, so
     * any other type throws ClassCastException and null throws NullPointerException.
     */
    @Override
    public int compareTo(Object o) {
        ContainerSpiltManifest containerSpiltManifest = (ContainerSpiltManifest) o;
        int otherAge = containerSpiltManifest.getFlightDestID();
        return this.getFlightDestID() - otherAge;
    }
}
