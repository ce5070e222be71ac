/*
 * Response model, extending BaseResponse, for one waybill split into three segments. It carries
 * the waybill's total and scanned piece counts, departure station, operation flag, offline marker,
 * device identifier and a list of per-tag detail rows. It holds data only, and each field has a
 * plain getter and setter with no checks.
 */
package com.zaldara.pda.activity.aflightDown.model;

import com.zaldara.pda.model.BaseResponse;

import java.util.List;

public class AClassCargoDrawback extends BaseResponse {

    private String awbPrefix;// 运单号前缀（第一段）
    private String awbNo;// 运单号（第2段）
    private String awbPostfix;// 运单号（第3段）
    /**
     * Piece counts are kept as strings, so any comparison or arithmetic needs the caller to parse
     * them and handle null or blank values.
     */
    private String awbTotalPiece;// 运单总件数
    private String awbScannedPiece;// 运单已扫描件数
    private String dep;// 始发站
    private String operationFlag;//操作标识
    /**
     * The boolean defaults to false; its accessors are named isOfflineData and setOfflineData.
     */
    private boolean isOfflineData;//是否是离线数据
    private String IMEI;//移动设备标识码

    /**
     * Null until setDetail is called; setDetail stores the given list reference and getDetail
     * returns that same reference, so changes to the list show through this object.
     */
    private List<AClassCargoDrawbackDetail> Detail;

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

    public String getAwbTotalPiece() {
        return awbTotalPiece;
    }

    public void setAwbTotalPiece(String awbTotalPiece) {
        this.awbTotalPiece = awbTotalPiece;
    }

    public String getAwbScannedPiece() {
        return awbScannedPiece;
    }

    public void setAwbScannedPiece(String awbScannedPiece) {
        this.awbScannedPiece = awbScannedPiece;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getOperationFlag() {
        return operationFlag;
    }

    public void setOperationFlag(String operationFlag) {
        this.operationFlag = operationFlag;
    }

    public boolean isOfflineData() {
        return isOfflineData;
    }

    public void setOfflineData(boolean offlineData) {
        isOfflineData = offlineData;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public List<AClassCargoDrawbackDetail> getDetail() {
        return Detail;
    }

    public void setDetail(List<AClassCargoDrawbackDetail> detail) {
        Detail = detail;
    }
}
