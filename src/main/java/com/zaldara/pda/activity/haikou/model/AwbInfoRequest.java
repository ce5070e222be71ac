/*
 * Serializable query holding the waybill's prefix and number plus intDom and dep. All four are
 * strings sent as set, with nothing that checks intDom is D or I.
 */
package com.zaldara.pda.activity.haikou.model;

import java.io.Serializable;

/**
 * Looks up a waybill for the Haikou receive (intDom D = domestic, I = international; dep = the user's city).
 */
public class AwbInfoRequest implements Serializable {

    /**
     * Fixed version id, so serialized forms stay compatible as long as the field layout is kept.
     */
    private static final long serialVersionUID = 1L;

    private String awbPrefix;
    private String awbNo;
    private String intDom;
    private String dep;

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

    public String getIntDom() {
        return intDom;
    }

    public void setIntDom(String intDom) {
        this.intDom = intDom;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }
}
