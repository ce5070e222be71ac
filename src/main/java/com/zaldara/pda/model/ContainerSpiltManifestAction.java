/*
 * Request body for generating a container split sheet. It names the manifest and the container,
 * carries an operation flag, the device time and IMEI, and a list of ContainerSpiltManifestDetail
 * entries, one per space allocation. The class has only getters and setters, so the sender fills
 * each field before the request goes out.
 */
package com.zaldara.pda.model;

import java.util.Date;
import java.util.List;

/**
 * 该类为拆板单生成类
 */
public class ContainerSpiltManifestAction extends BaseRequest {
    private String manifestID;
    private String containerCode;
    private String operationFlag; // 排包操作标识
    private Date PDAOptime;
    private String IMEI;
    /**
     * details has no default, so it is null until setDetails is called, and the setter keeps the
     * caller's list itself.
     */
    private List<ContainerSpiltManifestDetail> details;

    public List<ContainerSpiltManifestDetail> getDetails() {
        return details;
    }

    public void setDetails(List<ContainerSpiltManifestDetail> details) {
        this.details = details;
    }

    public String getManifestID() {
        return manifestID;
    }

    public void setManifestID(String manifestID) {
        this.manifestID = manifestID;
    }

    public String getContainerCode() {
        return containerCode;
    }

    public void setContainerCode(String containerCode) {
        this.containerCode = containerCode;
    }

    public Date getPDAOptime() {
        return PDAOptime;
    }

    public void setPDAOptime(Date PDAOptime) {
        this.PDAOptime = PDAOptime;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getOperationFlag() {
        return operationFlag;
    }

    public void setOperationFlag(String operationFlag) {
        this.operationFlag = operationFlag;
    }

}
