/*
 * Logging wrappers that forward to android.util.Log under the tag CTJ unless a tag is given, and
 * write nothing when BuildConfig.DEBUG is false.
 */
package com.lannora.ctj_android.utils;

import android.util.Log;

import com.lannora.ctj_android.BuildConfig;

/**
 * 日志工具(仅调试版输出)
 */
public class L {

	private static final String TAG = "CTJ";

	public static void v(Object msg) {
		// String.valueOf turns a null message into the text "null" instead of failing.
		v(TAG, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}
}
