/*
 * Same shape as the lookup reply: an int result, an error text and AwbInfo data, with no checks of
 * its own, so callers test result and a null data themselves.
 */
package com.zaldara.pda.activity.haikou.model;

import java.io.Serializable;

/**
 * The whole reply of a Haikou receive; data holds the waybill's new received totals.
 */
public class RecieveResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private int result;
    private String error;
    private AwbInfo data;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public AwbInfo getData() {
        return data;
    }

    public void setData(AwbInfo data) {
        this.data = data;
    }
}
