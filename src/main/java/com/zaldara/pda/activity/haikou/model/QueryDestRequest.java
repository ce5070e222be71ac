/*
 * Serializable request bean carrying a city code and an intDom string. The fixed serialVersionUID
 * keeps streams readable across builds until the field layout changes.
 */
package com.zaldara.pda.activity.haikou.model;

import java.io.Serializable;

public class QueryDestRequest implements Serializable {
    private static final long serialVersionUID = 8934043713895948716L;
    private String cityCode;
    private String intDom;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getIntDom() {
        return intDom;
    }

    public void setIntDom(String intDom) {
        this.intDom = intDom;
    }
}
