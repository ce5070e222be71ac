// Stand-in for com.tencent.android.tpush.XGPushManager (Tencent XG push SDK), written for this
// project. No network: registration makes a device token (SHA-1 hex of ANDROID_ID, or the build
// fingerprint, with the package name), stores it, calls the callback's onSuccess(token, 0) on the
// main thread about a second later and sends the FEEDBACK broadcast (see XGPushBaseReceiver) so the app's receiver gets
// onRegisterResult. setTag and unregisterPush likewise answer through FEEDBACK broadcasts.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import java.security.MessageDigest;

public class XGPushManager {

    private static final String TAG = "XGPushManager";

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        register(context.getApplicationContext(), account, callback);
    }

    public static void registerPush(Context context, String account, String ticket, int ticketType, String qua,
                                    XGIOperateCallback callback) {
        register(context.getApplicationContext(), account, callback);
    }

    public static void unregisterPush(Context context) {
        final Context app = context.getApplicationContext();
        XGPushConfig.prefs(app).edit().remove("token").remove("account").apply();
        feedback(app, "unregister", 0, new Intent());
    }

    public static void setTag(Context context, String tagName) {
        Context app = context.getApplicationContext();
        XGPushConfig.prefs(app).edit().putString("tag", tagName).apply();
        feedback(app, "settag", 0, new Intent().putExtra(XGPushBaseReceiver.EXTRA_TAG, tagName));
    }

    private static void register(final Context app, String account, final XGIOperateCallback callback) {
        final String token = token(app);
        XGPushConfig.prefs(app).edit().putString("token", token).putString("account", account).apply();
        if (XGPushConfig.debug) {
            Log.d(TAG, "registered account " + account + ", token " + token);
        }
        // The answer comes after about a network round trip, as from the real service.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every operation here succeeds: onFail is never called and each FEEDBACK
                // broadcast carries error code 0, whereas the XG push SDK reports failures through
                // onFail and the error code.
                if (callback != null) {
                    callback.onSuccess(token, 0);
                }
                feedback(app, "register", 0, new Intent().putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token));
            }
        }, 1000);
    }

    private static void feedback(Context app, String type, int errorCode, Intent intent) {
        intent.setAction(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_TYPE, type)
                .putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, errorCode);
        app.sendBroadcast(intent);
    }

    /**
     * The XG push SDK gets the token from its push servers; here it is worked out on the device,
     * so the same device and package always give the same token.
     */
    private static String token(Context app) {
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null || device.isEmpty()) {
            device = Build.FINGERPRINT;
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest((device + "|" + app.getPackageName()).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
