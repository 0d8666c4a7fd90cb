/*
 * Formats Calendar values and the current time as text, and converts a yyyy-MM-dd string into
 * Chinese date form.
 */
package com.lannora.ctj_android.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具: 请求参数用 yyyy-MM-dd, 显示用 yyyy年M月d日
 */
public class DateUtil {

	public static String formatDate(Calendar calendar) {
		// A new SimpleDateFormat is made on each call because instances are not thread-safe, and
		// none is shared here.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
	}

	public static String getCurrentDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	/**
	 * yyyy-MM-dd开头的日期转为中文日期, 无法解析时原样返回
	 */
	public static String getChinese(String date) {
		try {
			// parse reads only the leading date, so trailing time text is ignored; month 03 and
			// day 07 print as 3月 and 7日. A null date makes parse throw NullPointerException, which
			// yields an empty string.
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(d);
		} catch (ParseException e) {
			return date;
		} catch (NullPointerException e) {
			return "";
		}
	}
}
