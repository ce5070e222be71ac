/*
 * Keeps the unread-message badge count in Global.count and saves it in the "settings" preferences
 * under "counts". After each change it posts MSG_UNREAD_COUNT to the main activity's pushHandler,
 * with the count as a string under "count_". Every method sends through the static mainActivity,
 * so that field must hold an activity before any call.
 */
package com.zaldara.pda.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.zaldara.pda.Global;
import com.zaldara.pda.activity.MainActivity;
import com.readystatesoftware.viewbadger.BadgeView;

public class CountUtil {
    private static MainActivity mainActivity;
    private static BadgeView badgeView;

    /**
     * 增加消息提示数量
     *
     * @param context
     */

    public static void countmsgadd(Context context) {

        // 从保存的消息数继续累加（进程重启后Global.count从0开始）
        int c = context.getSharedPreferences("settings", context.MODE_PRIVATE).getInt("counts", 0);
        // A stored zero is not copied over, so in that case Global.count keeps its value in
        // memory.
        if (c != 0) {
            Global.count = c;
        }
        // countsDes is kept in the preferences file named "setting", which is a different file
        // from "settings".
        SharedPreferences sf = context.getSharedPreferences("setting", context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sf.edit();
        ed.putInt("countsDes", 0);
        ed.commit();

        Global.count++;

        SharedPreferences sharedpreferences = context.getSharedPreferences("settings", context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedpreferences.edit();
        // commit writes synchronously, so the saved count is on disk before the badge message is
        // sent.
        editor.putInt("counts", Global.count);
        editor.commit();

        Message msgPage = new Message();
        msgPage.what = MainActivity.MSG_UNREAD_COUNT;
        Bundle bundle = new Bundle();
        bundle.putString("count_", "" + Global.count);
        msgPage.setData(bundle);
        mainActivity.pushHandler.sendMessage(msgPage);
    }

    /**
     * 减少消息数量
     *
     * @param context
     */

    public static void countmsgsub(Context context) {
        // Decrements the stored value, not Global.count. When the stored value is 0 nothing is
        // changed and no message is sent, so the count never goes below zero here. A stored 3
        // becomes 2 and the message carries "2".
        int c = context.getSharedPreferences("settings", context.MODE_PRIVATE).getInt("counts", 0);
        if (c != 0) {
            c = c - 1;
            Global.count = c;
            Message msgPage = new Message();
            msgPage.what = MainActivity.MSG_UNREAD_COUNT;

            SharedPreferences sharedpreferences = context.getSharedPreferences("settings", context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt("counts", c);
            editor.commit();

            Bundle bundle = new Bundle();
            bundle.putString("count_", "" + c);
            msgPage.setData(bundle);
            mainActivity.pushHandler.sendMessage(msgPage);
        }
    }

    /**
     * 清除消息数量
     *
     * @param context
     */

    public static void clearCount(Context context) {
        // Resets both the in-memory and the saved count, and always sends a message, even when the
        // count was already zero.
        Global.count = 0;

        SharedPreferences sharedpreferences = context.getSharedPreferences("settings", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putInt("counts", 0);
        editor.commit();

        Message msgPage = new Message();
        msgPage.what = MainActivity.MSG_UNREAD_COUNT;
        Bundle bundle = new Bundle();
        bundle.putString("count_", "" + Global.count);
        msgPage.setData(bundle);
        mainActivity.pushHandler.sendMessage(msgPage);
    }

}
