package com.zaldara.pda.common;

import android.util.Base64;

/**
 * Base64编码，flags同android.util.Base64（0为DEFAULT）
 */
public class Base64Helper {

	public static byte[] encode(byte[] input, int offset, int len, int flags) {
		return Base64.encode(input, offset, len, flags);
	}
}
