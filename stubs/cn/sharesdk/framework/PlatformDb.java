/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (2.x API), which no registry serves:
 * a platform's stored sign-in, here the local account's user id kept in SharedPreferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

	private final SharedPreferences sp;

	PlatformDb(Context context, String platform) {
		sp = context.getSharedPreferences("sharesdk_" + platform, Context.MODE_PRIVATE);
	}

	/** the signed-in user's id, null while no account is signed in */
	public String getUserId() {
		return sp.getString("userId", null);
	}

	void putUserId(String userId) {
		sp.edit().putString("userId", userId).commit();
	}

	void removeAccount() {
		sp.edit().clear().commit();
	}
}
