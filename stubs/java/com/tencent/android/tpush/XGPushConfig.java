// Stand-in for com.tencent.android.tpush.XGPushConfig (Tencent XG push SDK), written for this
// project: the push settings. The access id is the manifest meta-data "XG_V2_ACCESS_ID" (0 when
// absent); the token is the one XGPushManager.registerPush stored ("" before registration).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class XGPushConfig {

    static final String PREFS = "tpush_standin";
    static boolean debug;

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static long getAccessId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object v = meta == null ? null : meta.get("XG_V2_ACCESS_ID");
            return v == null ? 0L : Long.parseLong(v.toString().trim());
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            return 0L;
        }
    }

    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }

    /** The channel only tells the push service's statistics where the app came from: nothing here keeps it. */
    public static void setInstallChannel(Context context, String channel) {
    }

    /**
     * The flag only switches on the one registration log line in XGPushManager; in the XG push SDK
     * it turns on the SDK's own debug logging.
     */
    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
