package com.zaldara.pda.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaldara.pda.PdaApplication;

/**
 * 密文SharedPreferences：putString把值用PdaApplication.SHARED_PREFERENCES_AES_KEY做AES加密后保存，
 * getString返回保存的密文，由读取方自行AESHelper.AESDecrypt(...)解密（见BaseActivity.onResume）。
 * 必须先在PdaApplication中init。
 */
public class EncryptSharedPrefs {

	private static final String PREFS_NAME = "encrypt_shared_prefs";

	private static EncryptSharedPrefs instance;

	private final SharedPreferences prefs;

	private EncryptSharedPrefs(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		instance = new EncryptSharedPrefs(context.getApplicationContext());
	}

	public static EncryptSharedPrefs getInstance() {
		return instance;
	}

	/**
	 * 返回保存的密文，没有时返回defValue
	 */
	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/**
	 * 加密后保存；value为null时删除该键
	 */
	public void putString(String key, String value) {
		if (value == null) {
			remove(key);
			return;
		}
		prefs.edit().putString(key, AESHelper.AESEncrypt(value, PdaApplication.SHARED_PREFERENCES_AES_KEY)).commit();
	}

	public void remove(String key) {
		prefs.edit().remove(key).commit();
	}
}
