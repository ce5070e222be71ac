/*
 * Holds the identity of one flight's balance sheet: flight number, flight date, departure station
 * code and an is-latest flag, all as strings. It is Serializable and has only plain accessors. The
 * fixed serialVersionUID keeps serialized copies readable as long as the fields stay compatible.
 */
package com.zaldara.pda.activity.LoadBalanceSheet.model;

import java.io.Serializable;

public class BalanceFlightInfo implements Serializable {

    private static final long serialVersionUID = 171569577262001688L;

    private String fltNR; // 航班号
    private String fltDT; // 航班日期
    private String depArpCd; // 起飞站，三字代码
    private String isLatest; // 是否最新单子

    public String getFltNR() {
        return fltNR;
    }

    public void setFltNR(String fltNR) {
        this.fltNR = fltNR;
    }

    public String getFltDT() {
        return fltDT;
    }

    public void setFltDT(String fltDT) {
        this.fltDT = fltDT;
    }

    public String getDepArpCd() {
        return depArpCd;
    }

    public void setDepArpCd(String depArpCd) {
        this.depArpCd = depArpCd;
    }

    public String getIsLatest() {
        return isLatest;
    }

    public void setIsLatest(String isLatest) {
        this.isLatest = isLatest;
    }

}
