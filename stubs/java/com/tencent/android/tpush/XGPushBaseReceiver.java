// Stand-in for com.tencent.android.tpush.XGPushBaseReceiver (Tencent XG push SDK), written for this
// project: a BroadcastReceiver that hands a delivered broadcast to the app's callbacks. The app's
// subclass must be registered in the manifest for both actions below.
//
// Broadcasts (send them to the app's package):
//   action "com.tencent.android.tpush.action.PUSH_MESSAGE"  -> onTextMessage
//       extras (String): "title", "content", "custom_content"
//   action "com.tencent.android.tpush.action.FEEDBACK", String extra "type" chooses the callback,
//       int extra "errorCode" (default 0):
//       "register"   -> onRegisterResult      (String "token")
//       "unregister" -> onUnregisterResult
//       "settag"     -> onSetTagResult        (String "tag")
//       "showed"     -> onNotifactionShowedResult (String "title", "content", "custom_content",
//                       "activity"; int "notificationActionType", default 1)
//       "clicked"    -> onNotifactionClickedResult (String "title", "content", "custom_content";
//                       long "actionType": 0 opened (default), 2 cleared)
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra(EXTRA_TITLE);
        String content = intent.getStringExtra(EXTRA_CONTENT);
        String custom = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(title, content, custom));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        String type = String.valueOf(intent.getStringExtra(EXTRA_TYPE));
        int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        String tag = intent.getStringExtra(EXTRA_TAG);
        switch (type) {
            case "register":
                onRegisterResult(context, code, new XGPushRegisterResult(intent.getStringExtra(EXTRA_TOKEN)));
                break;
            case "unregister":
                onUnregisterResult(context, code);
                break;
            case "settag":
                onSetTagResult(context, code, tag);
                break;
            case "showed":
                onNotifactionShowedResult(context, new XGPushShowedResult(title, content, custom,
                        intent.getStringExtra("activity"), intent.getIntExtra("notificationActionType", 1)));
                break;
            case "clicked":
                onNotifactionClickedResult(context, new XGPushClickedResult(title, content, custom,
                        intent.getLongExtra("actionType", 0L)));
                break;
            default:
                Log.w("XGPushBaseReceiver", "unknown feedback type " + type);
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    /**
     * No feedback type in onReceive leads here, so the stub never calls this, whereas the XG push
     * SDK calls it with the result of XGPushManager.deleteTag.
     */
    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
