package com.zaldara.pda.common;

import android.annotation.SuppressLint;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	public static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	private static final long ONE_DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static String format(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String format(long millis, String pattern) {
		return format(new Date(millis), pattern);
	}

	/**
	 * 把"yyyy-MM-dd HH:mm:ss"格式的时间文本按pattern重新格式化；无法解析时原样返回
	 */
	public static String format(String dateTime, String pattern) {
		Date date = parse(dateTime, JsonUtil.DEFAULT_FORMAT);
		return date == null ? dateTime : format(date, pattern);
	}

	/**
	 * 按格式解析日期，解析失败返回null
	 */
	public static Date parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			LogUtil.e("DateUtil", "日期解析失败：" + text + " (" + pattern + ")");
			return null;
		}
	}

	/**
	 * 以指定格式把今天的日期写入输入框
	 */
	public static void initCurrentDate(String pattern, EditText et) {
		et.setText(format(new Date(), pattern));
	}

	/**
	 * 以yyyy-MM-dd把今天的日期写入输入框
	 */
	public static void initCurrentDate(EditText et) {
		initCurrentDate(DEFAULT_DATE_FORMAT, et);
	}

	/**
	 * 两个日期相差的整天数 a - b（a晚于b时为正）
	 */
	public static long getBetweenDays(Date a, Date b) {
		return (a.getTime() - b.getTime()) / ONE_DAY_MILLIS;
	}

	/**
	 * 两个yyyy-MM-dd日期相差的天数是否不超过days；无法解析时为false
	 */
	public static boolean computeTwoDaysWithInSpecified(String date1, String date2, int days) {
		if (date1 == null || date2 == null) {
			return false;
		}
		Date d1 = parse(date1, DEFAULT_DATE_FORMAT);
		Date d2 = parse(date2, DEFAULT_DATE_FORMAT);
		if (d1 == null || d2 == null) {
			return false;
		}
		return Math.abs(getBetweenDays(d1, d2)) <= days;
	}
}
