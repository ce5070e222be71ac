/*
 * Request body for merging two containers, built on the handheld. It carries each container's
 * cargo list, loading info, bulk flag, transport weight and merge log, plus the merged weight,
 * flight keys, page type and two tag IDs. The constructor stamps the operator and time into the
 * BaseRequest fields, so an instance can only be created once PdaApplication.pdaApp.user is set. A
 * CargoContanerResponseNew can also be held as DoubleContainerModel alongside these flat fields.
 */
package com.zaldara.pda.model;

import com.zaldara.pda.PdaApplication;

import java.util.ArrayList;
import java.util.Date;

public class CargoMerge extends BaseRequest {

    /**
     * Both cargo lists start empty rather than null, so a getter returns a list that can be added
     * to directly; passing null to a setter undoes this.
     */
    private ArrayList<CargoContainer> firstCargoInfo = new ArrayList<>();;

    private ArrayList<CargoContainer> secondCargoInfo = new ArrayList<>();;

    private ContainerInfo firstContainer;

    private ContainerInfo secondContainer;

    /**
     * The bulk flags are ints, not booleans, so any int is accepted and an unset flag reads as 0.
     */
    private int firstContainerIsBulk;

    private int secondContainerIsBulk;

    /**
     * The transport weights and merge logs are public and also have accessors, so a direct field
     * write and a setter call change the same value.
     */
    public ContainerTransWeight firstContainerTransWeight;

    public ContainerTransWeight secondContainerTransWeight;

    public CargoPDAContainerMergeLog firstContainerMergeLog;

    public CargoPDAContainerMergeLog secondContainerMergeLog;

    /**
     * This is a float, while CargoContanerResponseNew.Weight is a double, so copying a value from
     * there into here narrows its precision.
     */
    private float weight;

    /**
     * containerCode1 and containerCode2 are stored apart from the codes inside firstContainer and
     * secondContainer, and nothing here keeps the two in step.
     */
    private String containerCode1;//板1

    private String containerCode2;//板2

    private CargoContanerResponseNew DoubleContainerModel;

    private String bookGrade;

  private String flightNo;
    private String flightDep;
    private String flightDest;
    /**
     * The flight date is a String here but a Date in ContainerInfo, so its format is whatever the
     * caller writes.
     */
    private String flightDate;
    private String pageType;

    private String tagID1;
    private String tagID2;

    /**
     * Reads the logged-in user through the static PdaApplication.pdaApp, so construction throws
     * NullPointerException if the app or its user is null. OpTime records the moment of
     * construction, not the moment the request is sent.
     */
    public CargoMerge() {
        setOperID(PdaApplication.pdaApp.user.getUserID());
        setOpTime(new Date());
    }

    public ArrayList<CargoContainer> getFirstCargoInfo() {
        return firstCargoInfo;
    }

    public void setFirstCargoInfo(ArrayList<CargoContainer> firstCargoInfo) {
        this.firstCargoInfo = firstCargoInfo;
    }

    public ArrayList<CargoContainer> getSecondCargoInfo() {
        return secondCargoInfo;
    }

    public void setSecondCargoInfo(ArrayList<CargoContainer> secondCargoInfo) {
        this.secondCargoInfo = secondCargoInfo;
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

    public int getFirstContainerIsBulk() {
        return firstContainerIsBulk;
    }

    public void setFirstContainerIsBulk(int firstContainerIsBulk) {
        this.firstContainerIsBulk = firstContainerIsBulk;
    }

    public int getSecondContainerIsBulk() {
        return secondContainerIsBulk;
    }

    public void setSecondContainerIsBulk(int secondContainerIsBulk) {
        this.secondContainerIsBulk = secondContainerIsBulk;
    }

    public ContainerTransWeight getFirstContainerTransWeight() {
        return firstContainerTransWeight;
    }

    public void setFirstContainerTransWeight(ContainerTransWeight firstContainerTransWeight) {
        this.firstContainerTransWeight = firstContainerTransWeight;
    }

    public ContainerTransWeight getSecondContainerTransWeight() {
        return secondContainerTransWeight;
    }

    public void setSecondContainerTransWeight(ContainerTransWeight secondContainerTransWeight) {
        this.secondContainerTransWeight = secondContainerTransWeight;
    }

    public CargoPDAContainerMergeLog getFirstContainerMergeLog() {
        return firstContainerMergeLog;
    }

    public void setFirstContainerMergeLog(CargoPDAContainerMergeLog firstContainerMergeLog) {
        this.firstContainerMergeLog = firstContainerMergeLog;
    }

    public CargoPDAContainerMergeLog getSecondContainerMergeLog() {
        return secondContainerMergeLog;
    }

    public void setSecondContainerMergeLog(CargoPDAContainerMergeLog secondContainerMergeLog) {
        this.secondContainerMergeLog = secondContainerMergeLog;
    }

    public CargoContanerResponseNew getDoubleContainerModel() {
        return DoubleContainerModel;
    }

    public void setDoubleContainerModel(CargoContanerResponseNew doubleContainerModel) {
        DoubleContainerModel = doubleContainerModel;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getContainerCode1() {
        return containerCode1;
    }

    public void setContainerCode1(String containerCode1) {
        this.containerCode1 = containerCode1;
    }

    public String getContainerCode2() {
        return containerCode2;
    }

    public void setContainerCode2(String containerCode2) {
        this.containerCode2 = containerCode2;
    }

    public String getBookGrade() {
        return bookGrade;
    }

    public void setBookGrade(String bookGrade) {
        this.bookGrade = bookGrade;
    }

    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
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

    public String getFlightDate() {
        return flightDate;
    }

    public void setFlightDate(String flightDate) {
        this.flightDate = flightDate;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getTagID1() {
        return tagID1;
    }

    public void setTagID1(String tagID1) {
        this.tagID1 = tagID1;
    }

    public String getTagID2() {
        return tagID2;
    }

    public void setTagID2(String tagID2) {
        this.tagID2 = tagID2;
    }
}
