// Stand-in for com.tencent.android.tpush.XGPushRegisterResult (Tencent XG push SDK), written for
// this project: the outcome of a registration, carrying the device token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {

    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [token=" + token + "]";
    }
}
