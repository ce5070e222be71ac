/*
 * Builds a random UUID and strips its four hyphens, leaving 32 hexadecimal characters.
 */
package com.zaldara.pda.xgpush.util;

import java.util.UUID;

public class EncryptHelper {
	
	/**
	 * 功能描述:getRandomString: 生成去掉连字符的随机UUID字符串
	 * @return String
	 */
	public static String getRandomString(){
		UUID uuid = UUID.randomUUID();
		return uuid.toString().replaceAll("-", "");
	}

	
}
