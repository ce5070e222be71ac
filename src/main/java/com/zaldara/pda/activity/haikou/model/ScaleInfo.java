/*
 * Mutable bean describing a scale: network address, port, code, display name and the weight
 * currently on it. All five are kept as strings, so the port and the weight must be parsed by
 * whoever needs numbers. A field whose setter was never called reads back as null.
 */
package com.zaldara.pda.activity.haikou.model;

public class ScaleInfo {
    private String scaleIp;
    private String scalePort;
    private String weightOnScale;
    private String scaleCode;
    private String scaleName;

    public String getScaleIp() {
        return scaleIp;
    }

    public void setScaleIp(String scaleIp) {
        this.scaleIp = scaleIp;
    }

    public String getScalePort() {
        return scalePort;
    }

    public void setScalePort(String scalePort) {
        this.scalePort = scalePort;
    }

    public String getWeightOnScale() {
        return weightOnScale;
    }

    public void setWeightOnScale(String weightOnScale) {
        this.weightOnScale = weightOnScale;
    }

    public String getScaleCode() {
        return scaleCode;
    }

    public void setScaleCode(String scaleCode) {
        this.scaleCode = scaleCode;
    }

    public String getScaleName() {
        return scaleName;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }
}
