/*
 * Request model on top of BaseRequest holding four String fields: flight number, flight date,
 * departure code and a bar code. These are the same flight key fields that
 * DepFlightContainerBaggageInfo carries.
 */
package com.zaldara.pda.activity.depart.model;

import com.zaldara.pda.model.BaseRequest;

public class PdaDepFltContainerQueryParam extends BaseRequest {
    private String fltNr;
    private String fltDt;
    private String depCd;
    private String barCode;

    public String getFltNr() {
        return fltNr;
    }

    public void setFltNr(String fltNr) {
        this.fltNr = fltNr;
    }

    public String getFltDt() {
        return fltDt;
    }

    public void setFltDt(String fltDt) {
        this.fltDt = fltDt;
    }

    public String getDepCd() {
        return depCd;
    }

    public void setDepCd(String depCd) {
        this.depCd = depCd;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }
}
