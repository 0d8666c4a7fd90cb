/*
 * Converts millisecond durations into text: a whole-second count, or an hour, minute and second
 * string that leaves out the zero parts.
 */
package com.lannora.ctj_android.utils;

public class TimeUtil {

	/**
	 * 毫秒--->秒
	 */
	public static String millisecToSec(long millisec){
		// Integer division truncates, so 1999 ms gives "1".
		return String.valueOf((int)(millisec/1000));
	}
	
	//设置按照时、分、秒显示
	public static String formatLongToTimeStr(Long millis) { 
		
		int hour = 0, minute = 0; 
		int second = millis.intValue() / 1000; 
		
		// Worked example: 3723000 ms gives second 3723, then minute 62 and second 3, then hour 1
		// and minute 2.
		if (second >= 60) { minute = second / 60; second = second % 60; } 
		if (minute >= 60) { hour = minute / 60; minute = minute % 60; } 
		// Zero parts are skipped, so 60000 ms yields only the minute part, and anything under one
		// second yields an empty string.
		String strtime = "";
		if(hour != 0)
			strtime = strtime + hour + "\u0421\u02b1";
		if(minute != 0)
			strtime = strtime + minute + "\ufffd\ufffd\ufffd\ufffd";
		if(second != 0)
			strtime = strtime + second + "\ufffd\ufffd";
		return strtime; 
		}

}
