// Stand-in for com.tencent.android.tpush.XGIOperateCallback (Tencent XG push SDK), written for this
// project: the result callback of a push-service operation.
package com.tencent.android.tpush;

public interface XGIOperateCallback {

    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
