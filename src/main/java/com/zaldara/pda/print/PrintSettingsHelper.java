/*
 * Stores the printer's Bluetooth address, IP and port as strings under three fixed keys of one
 * private SharedPreferences file; every public method goes through save.
 */
package com.zaldara.pda.print;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存打印机的蓝牙地址、IP和端口，ZebraPrint下次打开时从同一个SharedPreferences读出
 */
public class PrintSettingsHelper {

    private static final String PREFS_NAME = "OurSavedAddress";
    private static final String BLUETOOTH_ADDRESS_KEY = "zebra_demo_bluetooth_address";
    private static final String TCP_ADDRESS_KEY = "zebra_demo_tcp_address";
    private static final String TCP_PORT_KEY = "zebra_demo_tcp_port";

    public static void saveBluetoothAddress(Context context, String address) {
        save(context, BLUETOOTH_ADDRESS_KEY, address);
    }

    public static void saveIp(Context context, String ip) {
        save(context, TCP_ADDRESS_KEY, ip);
    }

    public static void savePort(Context context, String port) {
        save(context, TCP_PORT_KEY, port);
    }

    private static void save(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously on the calling thread, and its success flag is ignored;
        // putting a null value removes the key.
        settings.edit().putString(key, value).commit();
    }
}
