/*
 * Sends one stored log entry to the log server and then either removes it or keeps it. The entity
 * is stamped and saved first. A PdaLogRequest is then built from the app version, device id,
 * current time and the entity's exception text. Its JSON is AES-encrypted with a random password,
 * and that password is RSA-encrypted and sent as "sign". A successful response deletes the entity;
 * a failure marks it "F" and saves it again, so it stays in local storage.
 */
package com.zaldara.pda;

import android.content.Context;

import com.zaldara.pda.common.AESHelper;
import com.zaldara.pda.common.ApplicationVersionUtils;
import com.zaldara.pda.common.DeviceUtil;
import com.zaldara.pda.common.EncryptHelper;
import com.zaldara.pda.common.JsonUtil;
import com.zaldara.pda.common.LogUtil;
import com.zaldara.pda.common.RSAUtil;
import com.zaldara.pda.common.ToastUtils;
import com.zaldara.pda.common.network.MyAsyncHttpClient;
import com.zaldara.pda.database.LogInfoEntity;
import com.zaldara.pda.model.PdaLogRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * PDA客户端日志实现类
 *
 */
public class UploadLogImpl implements LogUtil.UploadLog {

    private String logUrl = Global.LOG_RECORD_URL;

    @Override
    public void uploadLogInfo(final Context context, final LogInfoEntity logInfoEntity) {
        // The upload time is saved before any network work starts, so it stays recorded even when
        // the post later fails.
        logInfoEntity.setUploadTime(new Date().getTime());
        logInfoEntity.save();
        logInfoEntity.decrypt();

        PdaLogRequest logRequest = new PdaLogRequest();
        logRequest.setVersion(ApplicationVersionUtils.getVersionName(context));
        logRequest.setPdaid(DeviceUtil.getUniqueID(context));
        logRequest.setOpTime(new Date());
        // The same tonce value goes into the request body and into createPostClient, so both carry
        // one timestamp.
        logRequest.setTonce(System.currentTimeMillis());
        logRequest.setPdaExLog(logInfoEntity.getExceptionInfo());
        AsyncHttpClient client = MyAsyncHttpClient.createPostClient(context, logRequest.getTonce());
        RequestParams params = new RequestParams();
        try {
            String dataText = JsonUtil.writeAsJsonString(logRequest);
            LogUtil.v("LogUtil:", dataText);
            // The JSON is AES-encrypted with a fresh random password, and only that password is
            // RSA-encrypted with the public key and sent alongside as "sign".
            String radomPassword = EncryptHelper.getRandomString();
            String data = AESHelper.AESEncrypt(dataText, radomPassword);
            RSAUtil ru = new RSAUtil();
            String sign = ru.encryptByPublicKey(radomPassword);
            params.put("isOffline", "0");
            params.put("data", data);
            params.put("sign", sign);
        } catch (Exception e) {
        }

        client.post(logUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                ToastUtils.showToastMessage(context, "上传日志成功");
                logInfoEntity.delete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                  JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                ToastUtils.showToastMessage(context, "上传日志错误");
                logInfoEntity.setUploadStatus("F");
                logInfoEntity.save();
            }
        });
    }
}
