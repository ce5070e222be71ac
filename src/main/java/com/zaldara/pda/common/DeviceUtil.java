package com.zaldara.pda.common;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zaldara.pda.model.PdaDeviceInfoRequest;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

	private static final String TAG = "DeviceUtil";

	/**
	 * PDA唯一标识：ANDROID_ID，取不到时用设备序列号
	 */
	@SuppressLint("HardwareIds")
	public static String getUniqueID(Context context) {
		String id = null;
		try {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			LogUtil.e(TAG, "获取ANDROID_ID异常：" + e.toString());
		}
		if (StringUtil.isEmpty(id)) {
			id = Build.SERIAL;
		}
		return id;
	}

	/**
	 * 设备系统信息，记入日志
	 */
	public static String getDeviceSystemInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("pdaid:").append(getUniqueID(context));
		sb.append(",manufacturer:").append(Build.MANUFACTURER);
		sb.append(",brand:").append(Build.BRAND);
		sb.append(",model:").append(Build.MODEL);
		sb.append(",android:").append(Build.VERSION.RELEASE);
		sb.append(",sdk:").append(Build.VERSION.SDK_INT);
		return sb.toString();
	}

	/**
	 * 生成上传的PDA设备信息
	 */
	public static PdaDeviceInfoRequest generateDeviceEntity(Context context) {
		PdaDeviceInfoRequest device = new PdaDeviceInfoRequest();
		device.build(context);
		device.setVersion(ApplicationVersionUtils.getVersionName(context));
		device.setWIFI_MAC(getWifiMac(context));
		device.setBT_MAC(getBluetoothMac());
		device.setSF_SN(Build.SERIAL);
		device.setImei(getImei(context));
		device.setCPU_SER_SERIAL(getCpuSerial());
		return device;
	}

	@SuppressLint("HardwareIds")
	private static String getWifiMac(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm == null ? null : wm.getConnectionInfo();
			return info == null ? null : info.getMacAddress();
		} catch (Exception e) {
			LogUtil.e(TAG, "获取WIFI MAC异常：" + e.toString());
			return null;
		}
	}

	@SuppressLint({"HardwareIds", "MissingPermission"})
	private static String getBluetoothMac() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			return adapter == null ? null : adapter.getAddress();
		} catch (Exception e) {
			LogUtil.e(TAG, "获取蓝牙MAC异常：" + e.toString());
			return null;
		}
	}

	@SuppressLint({"HardwareIds", "MissingPermission"})
	private static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getDeviceId();
		} catch (Exception e) {
			LogUtil.e(TAG, "获取IMEI异常：" + e.toString());
			return null;
		}
	}

	/**
	 * /proc/cpuinfo 中 Serial 行的值，没有时为null
	 */
	private static String getCpuSerial() {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("Serial")) {
					int index = line.indexOf(':');
					return index >= 0 ? line.substring(index + 1).trim() : null;
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "读取CPU序列号异常：" + e.toString());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					LogUtil.e(TAG, "关闭cpuinfo异常：" + e.toString());
				}
			}
		}
		return null;
	}
}
