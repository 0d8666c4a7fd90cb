/*
 * Stand-in for ShareSDK's one-key share panel (cn.sharesdk.onekeyshare.OnekeyShare, 2.x API), which no registry
 * serves. It opens nothing outside the app and sends nothing: show() puts the share's title in a Toast.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

	private String title;

	/** the icon and title the share's notification would carry */
	public void setNotification(int icon, String title) {
		this.title = title;
	}

	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void show(Context context) {
		Toast.makeText(context, title, Toast.LENGTH_SHORT).show();
	}
}
