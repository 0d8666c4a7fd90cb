package com.lannora.ctj_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lannora.ctj_android.activity.HomeActivity;
import com.lannora.ctj_android.activity.LoginActivity;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.dialog.ConfirmDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import ctjbackend.BackendServer;

/**
 * Test helper: drives the app's screens as a user would, against the backend stand-in on this machine.
 */
public class Flow {

	private static final AtomicInteger COUNTER = new AtomicInteger();

	/** Starts the backend stand-in on the port of res/values/strings.xml, unless it already runs there. */
	public static void backend() throws IOException {
		if (!BackendServer.isRunningOn(BackendServer.DEFAULT_PORT)) {
			BackendServer.start();
		}
	}

	/** A user name no other test uses in this run of the stand-in. */
	public static String uniqueName(String prefix) {
		return prefix + System.nanoTime() % 100000 + COUNTER.incrementAndGet();
	}

	/** A request straight to the backend stand-in (test set-up only), returning its JSON reply. */
	public static JSONObject post(String path, String... keyValues) throws IOException {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < keyValues.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
					.append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + BackendServer.DEFAULT_PORT + path)
				.openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(body.toString().getBytes("UTF-8"));
		InputStream in = conn.getInputStream();
		try {
			return JSON.parseObject(new String(in.readAllBytes(), "UTF-8"));
		} finally {
			in.close();
		}
	}

	/** Makes an account with its profile filled (set-up on the stand-in), returns its user name; password "secret". */
	public static String account() throws IOException {
		backend();
		String name = uniqueName("u");
		String userId = post("/url_register", "userName", name, "passwd", "secret").getString("userId");
		post("/url_updateUserInfo", "userId", userId, "province", "北京市", "city", "北京市", "areaCode", "110108",
				"schoolName", "北京市海淀区实验小学", "grade", "3");
		return name;
	}

	/** Logs a new account in from the start, through the log-in screen, and returns the home screen. */
	public static HomeActivity home() throws Exception {
		String name = account();
		Activity login = launch();
		type(login, R.id.et_username, name);
		type(login, R.id.et_password, "secret");
		click(login, R.id.btn_login);
		return next(login, HomeActivity.class);
	}

	/** The logged-in user's id, as the app keeps it. */
	public static String userId() {
		return CTJApp.getInstance().getLoginUser().getUserId();
	}

	/** Logs out from the home screen (the screens it started earlier taken off the list first) to the log-in screen. */
	public static LoginActivity logOut(HomeActivity home) throws Exception {
		while (shadowOf(home).getNextStartedActivity() != null) {
			// screens opened earlier
		}
		click(home, R.id.btn_finish);
		return next(home, LoginActivity.class);
	}

	/** Writes a JPEG picture of this size (a photo or an album picture), making its folder; returns the file. */
	public static File picture(File file, int width, int height) throws IOException {
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	/**
	 * Registers the system media store, which Android asks to scan a camera's file:// output (targetSdkVersion
	 * 22) and which Robolectric lacks: the file keeps its file:// address.
	 */
	public static void mediaStore() {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String selection, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The intent that starts the manifest's launcher. */
	public static Intent launcherIntent() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		return RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
	}

	/** Starts the manifest's launcher, lets the splash run and returns the screen it leads to. */
	public static Activity launch() throws Exception {
		backend();
		Activity splash = open(launcherIntent());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return next(splash);
	}

	/** Starts the screen an intent names, through its whole start-up. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Waits until the screen has started another one, and opens that one. */
	public static Activity next(final Activity from) throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				next[0] = shadowOf(from).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return open(next[0]);
	}

	/** Asserts that the screen started the given one next, and opens it. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Activity next = next(from);
		assertEquals(expected, next.getClass());
		return expected.cast(next);
	}

	/** Hands the result a finished screen set back to the screen that started it for a result. */
	public static void returnResult(Activity from, Activity finished) {
		assertNotNull("the screen did not finish", finished.isFinishing() ? finished : null);
		Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps a date field and picks this day in its date picker (month from 0, as the picker counts). */
	public static void pickDate(Activity activity, int field, int year, int month, int day) {
		click(activity, field);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Presses a button that uploads; on mobile data the app first asks whether to upload the pictures: yes. */
	public static void clickAndAgreeToUpload(Activity activity, int id) {
		click(activity, id);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof ConfirmDialog && dialog.isShowing()) {
			dialog.findViewById(R.id.btn_ok).performClick();
		}
	}

	/** Taps the row that shows the given text in a list screen. */
	public static Activity tapRow(Activity list, String text) {
		ListView rows = (ListView) list.findViewById(R.id.lv_text);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (text.equals(((TextListBean) rows.getAdapter().getItem(i)).getValue())) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
				return list;
			}
		}
		throw new AssertionError(text + " is not offered");
	}

	/** A finger's tap at the middle of the view, on the screen it shows in (what lies on top there gets it). */
	public static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		View root = view.getRootView();
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
			root.dispatchTouchEvent(event);
			event.recycle();
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** Waits until the image view shows a decoded picture this wide. */
	public static void waitForPicture(final ImageView view, final int width) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
			}
		});
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the app's background work (requests run on a thread pool) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}

	/** Waits until a toast with this text has been shown. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowToast.showedToast(text);
			}
		});
	}
}
