/*
 * Serializable record of one scale operation: a scale code, result, verify code, operation type,
 * oriValue, device code and source, each kept as an untyped string.
 */
package com.zaldara.pda.model.device;

import java.io.Serializable;

public class ScaleOptResult implements Serializable {

    /**
     * scaleCode and deviceCode are separate fields. Nothing in this class ties one to the other,
     * so each is set on its own.
     */
    private String scaleCode;
    private String result;

    private String verifyCode;

    /**
     * This class accepts any string for optType and result and does no check against a set of
     * values.
     */
    private String optType;

    private String oriValue;

    private String deviceCode;

    private String source;

    public String getScaleCode() {
        return scaleCode;
    }

    public void setScaleCode(String scaleCode) {
        this.scaleCode = scaleCode;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    public String getOriValue() {
        return oriValue;
    }

    public void setOriValue(String oriValue) {
        this.oriValue = oriValue;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
