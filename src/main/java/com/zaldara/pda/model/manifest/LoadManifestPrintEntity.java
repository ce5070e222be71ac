/*
 * Holds the values for one printed load manifest as plain strings: station, flight and aircraft
 * identifiers, destination, departure and preparation times, cargo, mail and special-cargo figures
 * split into A, B and C parts, a remark, the preparer, and a list of detail items. Callers create
 * it with the no-argument constructor and then fill it through setters. Nothing is validated,
 * converted or derived here, so each value is printed or serialized exactly as stored. Fields
 * start as null except acNo, destName and printDepTime, which start as empty strings, and the
 * detail list, which starts empty.
 */
package com.zaldara.pda.model.manifest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so Java serialization writes the whole entity, including the detail
 * list it refers to.
 */
public class LoadManifestPrintEntity implements Serializable {

    private String position; //航站
    private String flightNo; //航班号
    private String flightDep;
    /**
     * Starts as an empty string instead of null, so getAcNo returns "" until a setter call, though
     * setAcNo(null) can still store null.
     */
    private String acNo = "";
    private String dest; //航线 IATA三字码
    private String destName = "";
    /**
     * Kept apart from depTime: this one starts as "" while depTime starts as null, and each is set
     * on its own, so one may be filled while the other is not.
     */
    private String printDepTime = ""; //打印起飞时间
    private String depTime;//起飞时间
    private String depDate;//起飞日期
    private String prepareTime;//制作时间
    private String cargoUld;
    private String cargoWeight;
    private String cargoA; //A舱
    private String cargoB; //B舱
    private String cargoC; //C舱
    private String cargo;
    private String mailUld;
    private String mailWeight;
    private String mail;
    private String mail1;

    private String spA; // 特种货A
    private String spB; // 特种货B
    private String spC; // 特种货C
    private String sp;
    private String remark; // 备注
    private String uld;
    /**
     * Set separately from prepareTime; no method here derives one value from the other.
     */
    private String printPrepareTime;//打印制作时间
    private String prepareName;
    /**
     * Package-private rather than private, so classes in the same package can read or replace it
     * without the setter. Because it starts as an empty list, a fresh entity returns a non-null
     * list from the getter.
     */
    List<LoadManifestPrintDetailItem> loadManifestPrintHistoryItemList = new ArrayList<LoadManifestPrintDetailItem>();


    /**
     * Takes no arguments; every value comes later through setters, and the field defaults apply
     * until then.
     */
    public LoadManifestPrintEntity() {
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getAcNo() {
        return acNo;
    }

    public void setAcNo(String acNo) {
        this.acNo = acNo;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getPrintDepTime() {
        return printDepTime;
    }

    public void setPrintDepTime(String printDepTime) {
        this.printDepTime = printDepTime;
    }

    public String getCargoUld() {
        return cargoUld;
    }

    public void setCargoUld(String cargoUld) {
        this.cargoUld = cargoUld;
    }

    public String getCargoWeight() {
        return cargoWeight;
    }

    public void setCargoWeight(String cargoWeight) {
        this.cargoWeight = cargoWeight;
    }

    public String getCargoA() {
        return cargoA;
    }

    public void setCargoA(String cargoA) {
        this.cargoA = cargoA;
    }

    public String getCargoB() {
        return cargoB;
    }

    public void setCargoB(String cargoB) {
        this.cargoB = cargoB;
    }

    public String getCargoC() {
        return cargoC;
    }

    public void setCargoC(String cargoC) {
        this.cargoC = cargoC;
    }

    public String getCargo() {
        return cargo;
    }

    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    public String getMailUld() {
        return mailUld;
    }

    public void setMailUld(String mailUld) {
        this.mailUld = mailUld;
    }

    public String getMailWeight() {
        return mailWeight;
    }

    public void setMailWeight(String mailWeight) {
        this.mailWeight = mailWeight;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getSpA() {
        return spA;
    }

    public void setSpA(String spA) {
        this.spA = spA;
    }

    public String getSpB() {
        return spB;
    }

    public void setSpB(String spB) {
        this.spB = spB;
    }

    public String getSp() {
        return sp;
    }

    public void setSp(String sp) {
        this.sp = sp;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUld() {
        return uld;
    }

    public void setUld(String uld) {
        this.uld = uld;
    }

    public String getDepDate() {
        return depDate;
    }

    public void setDepDate(String depDate) {
        this.depDate = depDate;
    }

    public String getPrintPrepareTime() {
        return printPrepareTime;
    }

    public void setPrintPrepareTime(String printPrepareTime) {
        this.printPrepareTime = printPrepareTime;
    }

    public String getPrepareName() {
        return prepareName;
    }

    public void setPrepareName(String prepareName) {
        this.prepareName = prepareName;
    }

    public String getDestName() {
        return destName;
    }

    public void setDestName(String destName) {
        this.destName = destName;
    }

    public String getDepTime() {
        return depTime;
    }

    public void setDepTime(String depTime) {
        this.depTime = depTime;
    }

    public String getPrepareTime() {
        return prepareTime;
    }

    public void setPrepareTime(String prepareTime) {
        this.prepareTime = prepareTime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through the result
     * changes this entity.
     */
    public List<LoadManifestPrintDetailItem> getLoadManifestPrintHistoryItemList() {
        return loadManifestPrintHistoryItemList;
    }

    /**
     * Stores the given reference as is; passing null makes the getter return null afterwards
     * instead of the initial empty list.
     */
    public void setLoadManifestPrintHistoryItemList(List<LoadManifestPrintDetailItem> loadManifestPrintHistoryItemList) {
        this.loadManifestPrintHistoryItemList = loadManifestPrintHistoryItemList;
    }

    public String getFlightDep() {
        return flightDep;
    }

    public void setFlightDep(String flightDep) {
        this.flightDep = flightDep;
    }

    @Override
    public String toString() {
        // Builds a multi-line dump with a newline before each field name. Null fields appear as
        // the text null, and the detail list is rendered by the list's own toString, which calls
        // toString on every item.
        return "LoadManifestPrintEntity \n[position=" + position + ", \nflightNo="
                + flightNo + ", \nflightDep=" + flightDep + ", \nacNo=" + acNo
                + ", \ndest=" + dest + ", \ndestName=" + destName + ", \nprintDepTime="
                + printDepTime + ", \ndepTime=" + depTime + ", \ndepDate=" + depDate
                + ", \ncargoUld=" + cargoUld + ", \ncargoWeight=" + cargoWeight + ", \ncargoA="
                + cargoA + ", \ncargoB=" + cargoB + ", \ncargoC=" + cargoC + ", \ncargo="
                + cargo + ", \nmailUld=" + mailUld + ", \nmailWeight=" + mailWeight + ", \nmail="
                + mail + ", \nspA=" + spA + ", \nspB=" + spB + ", \nsp=" + sp + ", \nremark="
                + remark + ", \nuld=" + uld + ", \nprintPrepareTime=" + printPrepareTime
                + ", \nprepareTime=" + prepareTime + ", \nprepareName=" + prepareName
                + ", \nloadManifestPrintHistoryItemList=" + loadManifestPrintHistoryItemList + "]";
    }

    public String getSpC() {
        return spC;
    }

    public void setSpC(String spC) {
        this.spC = spC;
    }

    public String getMail1() {
        return mail1;
    }

    public void setMail1(String mail1) {
        this.mail1 = mail1;
    }
}
