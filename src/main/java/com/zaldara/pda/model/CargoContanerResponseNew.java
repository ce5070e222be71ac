/*
 * Carries the state of a two-container merge: each container's code, loading info, cargo list,
 * merge-log and transport-weight records, and cargo, mail and total weights, plus one post-merge
 * Weight, a manifest ID and a booking grade. Every field is public, and most also have a getter
 * and setter, so direct field access and the accessors read and write the same value. The first
 * and second halves mirror each other field for field, so a change to one side usually needs the
 * matching change on the other.
 */
package com.zaldara.pda.model;

import java.util.Date;
import java.util.List;

public class CargoContanerResponseNew {
    /**
     * Several fields are capitalized (ManifestID, FirstContainerCode, SecondContainerCode,
     * BookGrade, FirstContainerMergeLogModel, Weight), but the property names their accessors
     * imply are not. For example, getManifestID implies manifestID, so code that maps by field
     * name and code that maps by accessor see different names for the same value.
     */
    public String ManifestID;//机单号
    public String FirstContainerCode;//第一个集装板
    public String SecondContainerCode;//第二个集装板
    public ContainerInfo secondContainer;//第二集装板获取配载信息


    /**
     * This is a Date, while CargoMerge and CargoMergeInfo keep their dates as Strings; it stays
     * null until it is set.
     */
    public Date weightedTime;//称重时间

    public ContainerInfo firstContainer;//第一集装板获取配载信息
    /**
     * Both cargo lists start null here, while CargoMerge starts its lists as empty ArrayLists, so
     * check for null before iterating.
     */
    public List<CargoContainer> firstCargoInfo;
    public List<CargoContainer> secondCargoInfo;
    public CargoPDAContainerMergeLog secondContainerMergeLogModel;
    public ContainerTransWeight secondContainerTransWeightModel;
    public String BookGrade;


    public CargoPDAContainerMergeLog FirstContainerMergeLogModel;

    public ContainerTransWeight firstContainerTransWeightModel;
    /**
     * The per-container weights are primitive doubles, so an unset weight reads as 0.0 and cannot
     * be told apart from a real zero.
     */
    public double firstCargoWeight;
    public double  firstMailWeight;
    public double  firstWeight;

    public double secondCargoWeight;
    public double secondMailWeight;
    public double secondWeight;

    /**
     * Weight has a setter but no getter, so it is read through this public field.
     */
    public double Weight;//合装后称重


    public String getManifestID() {
        return ManifestID;
    }

    public void setManifestID(String manifestID) {
        ManifestID = manifestID;
    }

    public String getFirstContainerCode() {
        return FirstContainerCode;
    }

    public void setFirstContainerCode(String firstContainerCode) {
        FirstContainerCode = firstContainerCode;
    }

    public String getSecondContainerCode() {
        return SecondContainerCode;
    }

    public void setSecondContainerCode(String secondContainerCode) {
        SecondContainerCode = secondContainerCode;
    }

    public ContainerInfo getFirstContainer() {
        return firstContainer;
    }

    public void setFirstContainer(ContainerInfo firstContainer) {
        this.firstContainer = firstContainer;
    }

    public ContainerInfo getSecondContainer() {
        return secondContainer;
    }

    public void setSecondContainer(ContainerInfo secondContainer) {
        this.secondContainer = secondContainer;
    }

    public List<CargoContainer> getFirstCargoInfo() {
        return firstCargoInfo;
    }

    public void setFirstCargoInfo(List<CargoContainer> firstCargoInfo) {
        this.firstCargoInfo = firstCargoInfo;
    }

    public List<CargoContainer> getSecondCargoInfo() {
        return secondCargoInfo;
    }

    public void setSecondCargoInfo(List<CargoContainer> secondCargoInfo) {
        this.secondCargoInfo = secondCargoInfo;
    }

    public Date getWeightedTime() {
        return weightedTime;
    }

    public void setWeightedTime(Date weightedTime) {
        this.weightedTime = weightedTime;
    }

    public CargoPDAContainerMergeLog getSecondContainerMergeLogModel() {
        return secondContainerMergeLogModel;
    }

    public void setSecondContainerMergeLogModel(CargoPDAContainerMergeLog secondContainerMergeLogModel) {
        this.secondContainerMergeLogModel = secondContainerMergeLogModel;
    }

    public ContainerTransWeight getSecondContainerTransWeightModel() {
        return secondContainerTransWeightModel;
    }

    public void setSecondContainerTransWeightModel(ContainerTransWeight secondContainerTransWeightModel) {
        this.secondContainerTransWeightModel = secondContainerTransWeightModel;
    }

    public double getFirstCargoWeight() {
        return firstCargoWeight;
    }

    public void setFirstCargoWeight(double firstCargoWeight) {
        this.firstCargoWeight = firstCargoWeight;
    }

    public double getFirstMailWeight() {
        return firstMailWeight;
    }

    public void setFirstMailWeight(double firstMailWeight) {
        this.firstMailWeight = firstMailWeight;
    }

    public double getFirstWeight() {
        return firstWeight;
    }

    public void setFirstWeight(double firstWeight) {
        this.firstWeight = firstWeight;
    }

    public double getSecondCargoWeight() {
        return secondCargoWeight;
    }

    public void setSecondCargoWeight(double secondCargoWeight) {
        this.secondCargoWeight = secondCargoWeight;
    }

    public double getSecondMailWeight() {
        return secondMailWeight;
    }

    public void setSecondMailWeight(double secondMailWeight) {
        this.secondMailWeight = secondMailWeight;
    }

    public double getSecondWeight() {
        return secondWeight;
    }

    public void setSecondWeight(double secondWeight) {
        this.secondWeight = secondWeight;
    }

    public void setWeight(double weight) {
        Weight = weight;
    }

    public ContainerTransWeight getFirstContainerTransWeightModel() {
        return firstContainerTransWeightModel;
    }

    public void setFirstContainerTransWeightModel(ContainerTransWeight firstContainerTransWeightModel) {
        this.firstContainerTransWeightModel = firstContainerTransWeightModel;
    }

    /**
     * This field has only a setter, so reads go through the public FirstContainerMergeLogModel
     * field, whose capital F differs from secondContainerMergeLogModel.
     */
    public void setFirstContainerMergeLogModel(CargoPDAContainerMergeLog firstContainerMergeLogModel) {
        FirstContainerMergeLogModel = firstContainerMergeLogModel;
    }

    public String getBookGrade() {
        return BookGrade;
    }

    public void setBookGrade(String bookGrade) {
        BookGrade = bookGrade;
    }
}
