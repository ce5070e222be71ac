package com.zaldara.pda.xgpush.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class Notifier {

    public Notifier(Context context) {

    }

    // 取消通知
    public static void cancel(Context mContext, int notifyId) {
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(notifyId);
    }


    @SuppressWarnings("deprecation")
    public static void notifyInfo(Context mContext, int icon, int notifyId, String title, String content, Intent clickIntent) {
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 点击的意图ACTION是跳转到Intent
        clickIntent.setFlags(1 << 28);
        clickIntent.setFlags(1 << 23);
        clickIntent.setFlags(1 << 30);
        clickIntent.setFlags(1 << 29);
        PendingIntent.getActivity(mContext, 0, clickIntent, 0);
        Notification notification = new Notification();
        // 设置通知的图标
        notification.icon = icon;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.when = System.currentTimeMillis();
        notification.tickerText =  title == null ? "" : title;// 通知icon的显示消息
        // 通知声音使用缺省值
        notification.defaults = Notification.DEFAULT_SOUND ;
        notificationManager.notify(notifyId, notification);
    }

}
