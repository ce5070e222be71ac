package com.zaldara.pda.common;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * 蓝牙状态检查：蓝牙未打开时提示用户进入系统蓝牙设置
 */
public class BluetoothUtil {

    /**
     * 本机有蓝牙且已打开时返回true
     */
    public static boolean checkBluetoothState(Context context) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 提示蓝牙未打开，确认后打开系统的蓝牙设置界面
     */
    public static void showBluetoothSettingDialog(final Context context) {
        DialogUtil.showSimpleConfirmDialog(context, "蓝牙未打开，是否打开蓝牙设置？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
                    }
                }, null);
    }
}
