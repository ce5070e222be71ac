/*
 * Static helpers that post and cancel system notifications by id. notifyInfo wraps the caller's
 * Intent in a PendingIntent that opens an activity when the notification is tapped. On Android 8
 * and later it first registers the "xgpush" channel and attaches the notification to it. cancel
 * removes a notification posted earlier under the same id.
 */
package com.zaldara.pda.xgpush.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Notifier {

    private static final String CHANNEL_ID = "xgpush";

    /**
     * The context is ignored, and every method is static, so an instance is never needed.
     */
    public Notifier(Context context) {

    }

    // 取消通知
    public static void cancel(Context mContext, int notifyId) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids with no matching notification are ignored by the system.
        nm.cancel(notifyId);
    }


    @SuppressWarnings("deprecation")
    public static void notifyInfo(Context mContext, int icon, int notifyId, String title, String content, Intent clickIntent) {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 点击的意图ACTION是跳转到Intent
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        clickIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and FLAG_UPDATE_CURRENT mean that Intents to the same target share one
        // PendingIntent, so the latest call's extras replace those of earlier notifications still
        // on screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android 8起通知须属于一个渠道
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息推送",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(CHANNEL_ID);
        }
        Notification notification = builder
                // 设置通知的图标
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setTicker(title == null ? "" : title)// 通知icon的显示消息
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                // 通知声音使用缺省值
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        // Posting again with the same notifyId replaces the earlier notification instead of adding
        // another.
        notificationManager.notify(notifyId, notification);
    }

}
