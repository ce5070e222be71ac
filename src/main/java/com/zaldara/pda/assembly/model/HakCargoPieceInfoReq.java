/*
 * Query body for looking up a waybill. It holds the prefix and number, the dep value and intDom,
 * all as plain strings, with no checks in the class.
 */
package com.zaldara.pda.assembly.model;

import java.io.Serializable;

/**
 * 运单查询
 */
public class HakCargoPieceInfoReq implements Serializable {
    private String awbPrefix;
    private String awbNo;
    private String dep;
    /**
     * Kept as free text; nothing here limits which values it may hold.
     */
    private String intDom;

    public String getAwbNo() {
        return awbNo;
    }

    public void setAwbNo(String awbNo) {
        this.awbNo = awbNo;
    }

    public String getAwbPrefix() {
        return awbPrefix;
    }

    public void setAwbPrefix(String awbPrefix) {
        this.awbPrefix = awbPrefix;
    }

    public String getDep() {
        return dep;
    }

    public void setDep(String dep) {
        this.dep = dep;
    }

    public String getIntDom() {
        return intDom;
    }

    public void setIntDom(String intDom) {
        this.intDom = intDom;
    }
}
