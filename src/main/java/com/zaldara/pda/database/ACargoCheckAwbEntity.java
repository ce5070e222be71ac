package com.zaldara.pda.database;

import java.util.Date;
import org.litepal.crud.DataSupport;

/**
 * A类货物清点时扫描或录入的一个件号（awbSerial），按容器号归组。
 * updateServer："Y" 已上传服务器，"N" 尚未上传。
 */
public class ACargoCheckAwbEntity extends DataSupport {
    private String awbPrefix;
    private String awbNo;
    private String awbPostfix;
    private String containerCode;
    private String awbSerial;
    private String userId;
    private String updateServer;
    private Date opTime;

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

    public String getAwbSerial() {
        return awbSerial;
    }

    public void setAwbSerial(String awbSerial) {
        this.awbSerial = awbSerial;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUpdateServer() {
        return updateServer;
    }

    public void setUpdateServer(String updateServer) {
        this.updateServer = updateServer;
    }

    public Date getOpTime() {
        return opTime;
    }

    public void setOpTime(Date opTime) {
        this.opTime = opTime;
    }
}
