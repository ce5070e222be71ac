/*
 * Request model, extending BaseRequest, that sends a waybill's three segments, departure station,
 * operation flag, offline marker, device identifier and per-tag detail rows. It has the same
 * fields as AClassCargoDrawback except the total and scanned piece counts. Its accessors only
 * store and return values.
 */
package com.zaldara.pda.activity.aflightDown.model;

import com.zaldara.pda.model.BaseRequest;

import java.util.List;

public class AClassCargoDrawbackSaveRequest extends BaseRequest{

    private String awbPrefix;// 运单号前缀（第一段）
    private String awbNo;// 运单号（第2段）
    private String awbPostfix;// 运单号（第3段）
    private String dep;// 始发站
    private String operationFlag;//操作标识
    /**
     * Defaults to false until setOfflineData is called.
     */
    private boolean isOfflineData;//是否是离线数据
    private String IMEI;//移动设备标识码

    /**
     * Uses the same AClassCargoDrawbackDetail row type as the response, so detail rows can move
     * between the two without conversion; the list reference is stored as given.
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
