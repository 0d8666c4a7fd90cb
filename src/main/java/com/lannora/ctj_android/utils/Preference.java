/*
 * Reads and writes single string and boolean settings in one private SharedPreferences file named
 * by Constant.CTJ_SHAREDPREFERENCES, looked up from the application instance on each call.
 */
package com.lannora.ctj_android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannora.ctj_android.CTJApp;

/**
 * 应用设置(SharedPreferences: Constant.CTJ_SHAREDPREFERENCES)
 */
public class Preference {

	private static SharedPreferences sp() {
		return CTJApp.getInstance().getSharedPreferences(Constant.CTJ_SHAREDPREFERENCES, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// commit writes synchronously on the calling thread before returning.
		sp().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).commit();
	}
}
