/*
 * Request body for uploading one A-class count record; the waybill is split into prefix, number
 * and postfix, and the tag ids give the piece numbers of the operation. All fields are mutable and
 * null until set.
 */
package com.zaldara.pda.model.acargo;

import com.zaldara.pda.model.BaseRequest;
import java.util.Date;
import java.util.List;

/**
 * A类货物清点：一个容器（散货为空容器号）中一票运单的件号上传记录。
 * pageType："0" 扫描，"1" 手工增加，"2" 手工删除；status："S" 在线，"L" 离线。
 */
public class ACargoCheckAwbRequest extends BaseRequest {
    /**
     * Both piece counts travel as strings here, while ACargoCheckAwbResponse holds piece as an
     * int.
     */
    private String piece;
    private String scanPiece;
    private String awbPrefix;
    private String awbNo;
    private String awbPostfix;
    private String containerCode;
    private String dep;
    /**
     * Only "0", "1" and "2" are described above; the setter accepts any string.
     */
    private String pageType;
    /**
     * Piece numbers as Integer; ACargoCheckAwbResponse returns them as String, so values moved
     * between the two need converting, e.g. "3" to 3.
     */
    private List<Integer> listTagID;
    /**
     * Device-side operation time, kept as a mutable Date stored by reference.
     */
    private Date PDA_Op_Time;
    /**
     * Not validated either; any string other than "S" or "L" is stored as given.
     */
    private String status;
    private String OP_ID;

    public String getPiece() {
        return piece;
    }

    public void setPiece(String piece) {
        this.piece = piece;
    }

    public String getScanPiece() {
        return scanPiece;
    }

    public void setScanPiece(String scanPiece) {
        this.scanPiece = scanPiece;
    }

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

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public List<Integer> getListTagID() {
        return listTagID;
    }

    public void setListTagID(List<Integer> listTagID) {
        this.listTagID = listTagID;
    }

    public Date getPDA_Op_Time() {
        return PDA_Op_Time;
    }

    public void setPDA_Op_Time(Date PDA_Op_Time) {
        this.PDA_Op_Time = PDA_Op_Time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOP_ID() {
        return OP_ID;
    }

    public void setOP_ID(String OP_ID) {
        this.OP_ID = OP_ID;
    }
}
