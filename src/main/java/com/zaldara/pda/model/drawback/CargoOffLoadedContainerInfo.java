/*
 * Serializable per-container record holding a container code and grade, weights and counts as
 * strings, the DrawBackContainerAwbInfo rows listed under it, and batch, serial and flag values.
 * It is the element type of the container list in DrawBackRouteInfo, and DrawBackRequest can also
 * embed one directly. The same shape therefore appears both grouped under a flightDest and on its
 * own.
 */
package com.zaldara.pda.model.drawback;

import java.io.Serializable;
import java.util.List;

public class CargoOffLoadedContainerInfo implements Serializable {

    private String containerCode;

    private String grade;

    private String partDrawNum;

    /**
     * titleWeight, titleCount and realDrawWeight are all strings, and this class does no parsing
     * or range check on them.
     */
    private String titleWeight;

    private String titleCount;

    /**
     * The list is stored and returned by reference, so changes made through the list returned by
     * the getter show up in this object.
     */
    private List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList;

    private String realDrawWeight;

    /**
     * The accessors isTitleDes() and setIsTitleDes() map to different bean property names
     * (titleDes and isTitleDes), so tools that work through bean properties may not pair them.
     */
    private boolean isTitleDes;

    private int serial;

    /**
     * batch_id is an int, and serial is also an int. Both default to 0 when never set, so 0 cannot
     * be told apart from an unset value.
     */
    private int batch_id;

    private String allContainerFlag;

    private String flightDest;

    private String reason;

    /**
     * drawBackFlag is public as well as having accessors, so it can be written directly without
     * going through setDrawBackFlag.
     */
    public int drawBackFlag;

    public int getDrawBackFlag() {
        return drawBackFlag;
    }

    public void setDrawBackFlag(int drawBackFlag) {
        this.drawBackFlag = drawBackFlag;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }


    public List<DrawBackContainerAwbInfo> getDrawBackContainerAwbInfoList() {
        return drawBackContainerAwbInfoList;
    }

    public void setDrawBackContainerAwbInfoList(List<DrawBackContainerAwbInfo> drawBackContainerAwbInfoList) {
        this.drawBackContainerAwbInfoList = drawBackContainerAwbInfoList;
    }

    public boolean isTitleDes() {
        return isTitleDes;
    }

    public void setIsTitleDes(boolean isTitleDes) {
        this.isTitleDes = isTitleDes;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public String getRealDrawWeight() {
        return realDrawWeight;
    }

    public void setRealDrawWeight(String realDrawWeight) {
        this.realDrawWeight = realDrawWeight;
    }

    public String getPartDrawNum() {
        return partDrawNum;
    }

    public void setPartDrawNum(String partDrawNum) {
        this.partDrawNum = partDrawNum;
    }

    public String getTitleWeight() {
        return titleWeight;
    }

    public void setTitleWeight(String titleWeight) {
        this.titleWeight = titleWeight;
    }

    public String getTitleCount() {
        return titleCount;
    }

    public void setTitleCount(String titleCount) {
        this.titleCount = titleCount;
    }

    public String getAllContainerFlag() {
        return allContainerFlag;
    }

    public void setAllContainerFlag(String allContainerFlag) {
        this.allContainerFlag = allContainerFlag;
    }

    public String getFlightDest() {
        return flightDest;
    }

    public void setFlightDest(String flightDest) {
        this.flightDest = flightDest;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(int batch_id) {
        this.batch_id = batch_id;
    }
}
