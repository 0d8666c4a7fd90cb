/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (2.x API), which no registry serves.
 * No network: showUser signs in a local account, whose user id is stable for the platform on this device
 * (made from the platform's name and the device's ANDROID_ID), and reports it to the listener's onComplete
 * on the main thread, as a real sign-in would end.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final Context context;
	private PlatformDb db;
	private PlatformActionListener listener;

	public Platform(Context context) {
		this.context = context.getApplicationContext();
	}

	public abstract String getName();

	public PlatformDb getDb() {
		if (db == null) {
			db = new PlatformDb(context, getName());
		}
		return db;
	}

	/** signed in */
	public boolean isValid() {
		return getDb().getUserId() != null;
	}

	public void removeAccount() {
		getDb().removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** single sign-on through the platform's client: there is none here */
	public void SSOSetting(boolean disable) {
	}

	/** signs in the local account and reports its user info (account: whose info, null for one's own) */
	public void showUser(String account) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		final String userId = String.valueOf((getName() + ":" + androidId).hashCode() & 0xffffffffL);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				getDb().putUserId(userId);
				if (listener != null) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("id", userId);
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
