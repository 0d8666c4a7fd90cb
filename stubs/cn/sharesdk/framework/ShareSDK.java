/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK, 2.x API), which no registry serves.
 * The stand-in platforms need no set-up and hold no connection, so both calls do nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
