package com.zaldara.pda.common;

import android.widget.TextView;

import java.security.MessageDigest;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null, "" and text of only blanks count as empty.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 控件内容是否为空（去掉首尾空格后判断）
	 */
	public static boolean isEmpty(TextView view) {
		return view == null || isEmpty(view.getText().toString());
	}

	/**
	 * 是否为纯数字（只含0-9，至少一位）
	 */
	public static boolean isNumber(String str) {
		return str != null && str.matches("[0-9]+");
	}

	/**
	 * 32位小写十六进制MD5
	 */
	public static String md5(String str) {
		if (str == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			LogUtil.errorLog(e);
			return null;
		}
	}

	/**
	 * 取日志文件名中的日期：
	 * "tag#yyyy-MM-dd#.LogUtil" 取两个#之间的部分，"yyyy-MM-dd.LogUtil" 取.之前的部分
	 */
	public static String getDate(String logFileName) {
		if (logFileName == null) {
			return null;
		}
		int first = logFileName.indexOf('#');
		if (first >= 0) {
			int second = logFileName.indexOf('#', first + 1);
			return second > first ? logFileName.substring(first + 1, second) : logFileName.substring(first + 1);
		}
		int dot = logFileName.indexOf('.');
		return dot >= 0 ? logFileName.substring(0, dot) : logFileName;
	}
}
