/*
 * Downloads an update package and starts its installation. showDownloadDialog opens a progress
 * dialog, then a background thread streams the file into Constant.APP_UPDATE_PATH and posts
 * percent updates to the main-thread handler. When the stream ends, the dialog closes and an
 * ACTION_VIEW intent hands the file to the system package installer; an IOException instead closes
 * the dialog and shows a failure toast. The single instance is created lazily under a class lock.
 */
package com.lannora.ctj_android.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lannora.ctj_android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 下载对话框显示进度, 下载完成后交给系统安装
 */
public class UpdateManager {

	private static final String APK_NAME = "CTJ_Android.apk";
	private static UpdateManager updateManager;
	/**
	 * Bound to the main looper, so the download thread can update the progress views and the
	 * dialog through post.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private UpdateManager() {
	}

	public static synchronized UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 显示下载对话框并在后台下载apkUrl; context为应用Context, 故用系统级窗口
	 */
	public void showDownloadDialog(final Context context, final String apkUrl) {
		View view = View.inflate(context, R.layout.dialog_download, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		final TextView progressText = (TextView) view.findViewById(R.id.update_progress_text);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		final Dialog dialog = builder.create();
		// TYPE_SYSTEM_ALERT lets the dialog appear without an activity window token, which a
		// non-activity Context cannot supply.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(Constant.APP_UPDATE_PATH, APK_NAME);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					// getContentLength returns -1 when the server sends no length; no progress is
					// then posted, and the bar stays where it is until the dialog closes.
					int length = conn.getContentLength();
					apk.getParentFile().mkdirs();
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[4096];
					int count = 0;
					int percent = 0;
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						count += n;
						// A post happens only when the integer percent changes, so there are at
						// most about a hundred per download. count * 100L is computed as a long so
						// that files over about 21 MB do not overflow int. Example: length
						// 2,000,000 and count 20,480 give 1.
						if (length > 0 && count * 100L / length != percent) {
							percent = (int) (count * 100L / length);
							// p is a final copy because the anonymous Runnable can capture only
							// final locals, and percent keeps changing.
							final int p = percent;
							handler.post(new Runnable() {
								@Override
								public void run() {
									progressBar.setProgress(p);
									progressText.setText(p + "%");
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// Dismissing and installing both run on the main thread after both streams are
					// closed, so the installer reads a complete file.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							installApk(context, apk);
						}
					});
				} catch (IOException e) {
					L.e(e.getMessage());
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(context, R.string.download_faield, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	private void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// NEW_TASK is required when starting an activity from a Context that is not an Activity,
		// such as the application Context used here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
