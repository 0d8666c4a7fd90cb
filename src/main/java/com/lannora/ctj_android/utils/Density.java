/*
 * Converts dp to pixels and reports the screen width, both from the system Resources display
 * metrics.
 */
package com.lannora.ctj_android.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕密度换算
 */
public class Density {

	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	// dp转px
	public static int of(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
		// which becomes 5.
		return (int) (dp * metrics().density + 0.5f);
	}

	// 屏幕宽度(px)
	public static int getSceenWidth() {
		return metrics().widthPixels;
	}
}
