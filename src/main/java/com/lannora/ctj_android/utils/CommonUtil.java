/*
 * Static helpers shared across pages: toasts, server address building, thumbnail rows in a
 * LinearLayout, camera and gallery intents, Uri-to-path lookup, network checks, input checks,
 * dialog shortcuts, and blocking file copy and download. The thumbnail helpers keep three things
 * in step: the container's children, whose last child is the add button; a caller-owned path list
 * indexed by each thumbnail's tag; and the request code stored in the container's tag for
 * reBuildImageView. The file helpers pass streams through copy, which closes both ends, and log
 * failures through L instead of throwing.
 */
package com.lannora.ctj_android.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.activity.ImageViewActivity;
import com.lannora.ctj_android.dialog.ConfirmDialog;
import com.lannora.ctj_android.dialog.LoadingDialog;
import com.lannora.ctj_android.dialog.TipDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 公共工具类
 */
public class CommonUtil {

	/**
	 * Prefix that turns a plain path into a file Uri string; ImageLoaderUtil also uses it through
	 * addFileBegin.
	 */
	private static final String FILE_BEGIN = "file://";

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showShortToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 服务器地址(以/结尾)
	 */
	private static String getServerUrl(Context context) {
		// Built from the ipaddress and port string resources and ending in a slash, so getImageUrl
		// and getprotectUrl only append a name.
		return "http://" + context.getString(R.string.ipaddress) + ":" + context.getString(R.string.port) + "/";
	}

	/**
	 * 服务器图片的完整地址; 已是完整地址的原样返回
	 */
	public static String getImageUrl(Context context, String imageId) {
		// A null id passes straight through. Anything beginning with http, https included, is
		// taken as already complete; any other value is appended to the server root, so an id
		// "a.jpg" becomes the server address plus "a.jpg".
		if (imageId == null || imageId.startsWith("http")) {
			return imageId;
		}
		return getServerUrl(context) + imageId;
	}

	/**
	 * 用户协议页面地址
	 */
	public static String getprotectUrl(Context context) {
		return getServerUrl(context) + "protocol.html";
	}

	/**
	 * 在容器最后一个子View(添加按钮)前插入缩略图, 点击缩略图打开图片浏览
	 */
	public static void addImageView(final Activity activity, String path, final ArrayList<String> list,
			final LinearLayout container, final int requestCode) {
		final ImageView iv_new = new ImageView(activity);
		ImageLoaderUtil.getInstance().displayImage(path, iv_new);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.of(40), Density.of(40));
		params.leftMargin = Density.of(8);
		iv_new.setScaleType(ImageView.ScaleType.FIT_XY);
		// Inserting at childCount - 1 keeps the add button last; for an empty container Math.max
		// gives index 0.
		container.addView(iv_new, Math.max(container.getChildCount() - 1, 0), params);
		// The request code is kept on the container so reBuildImageView can rebuild the thumbnails
		// with the same code.
		container.setTag(requestCode);
		list.add(path);
		// The tag is the path's index in list, read after the add: a list that held two paths
		// gives the new thumbnail tag 2.
		iv_new.setTag(list.size() - 1);
		iv_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, ImageViewActivity.class);
				// The list object is read at click time, so the viewer receives every path the
				// list holds at that moment, not just those present when this thumbnail was added.
				intent.putStringArrayListExtra("real_Path_list", list);
				intent.putExtra("position", (Integer) iv_new.getTag());
				activity.startActivityForResult(intent, requestCode);
			}
		});
	}

	public static void addImageView(Activity activity, ArrayList<String> paths, ArrayList<String> list,
			LinearLayout container, int requestCode) {
		// A null paths list adds nothing.
		if (paths != null) {
			for (String path : paths) {
				addImageView(activity, path, list, container, requestCode);
			}
		}
	}

	/**
	 * 按新的图片列表重建缩略图, 返回新列表
	 */
	public static ArrayList<String> reBuildImageView(ArrayList<String> newPaths, ArrayList<String> oldList,
			LinearLayout container) {
		removeAllImageView(container);
		ArrayList<String> list = new ArrayList<String>();
		// Falls back to 0 when the container never had a request code stored. The container must
		// have been created with an Activity context, because of the cast below.
		Integer requestCode = (Integer) container.getTag();
		addImageView((Activity) container.getContext(), newPaths, list, container,
				requestCode == null ? 0 : requestCode);
		return list;
	}

	/**
	 * 删除全部缩略图, 保留添加按钮
	 */
	public static void removeAllImageView(LinearLayout container) {
		// Removes from the front until one child remains, which relies on the add button being the
		// last child; a container with one or no children is left as it is.
		while (container.getChildCount() > 1) {
			container.removeViewAt(0);
		}
	}

	public static String addFileBegin(String path) {
		return path.startsWith(FILE_BEGIN) ? path : FILE_BEGIN + path;
	}

	public static String removeUriFileBegin(String uri) {
		return uri.startsWith(FILE_BEGIN) ? uri.substring(FILE_BEGIN.length()) : uri;
	}

	/**
	 * 拍照, 照片保存到图片目录, 返回其Uri
	 */
	public static Uri startTakePic(Activity activity, int requestCode) {
		// The output Uri is chosen here and returned because, with EXTRA_OUTPUT set, the camera
		// writes to that location and the caller must keep it to find the photo.
		Uri uri = Uri.parse(CTJApp.IMAGEFILEPATH + getRadomPicName());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
		return uri;
	}

	/**
	 * 从相册选图
	 */
	public static void getPicFromAlabum(Activity activity, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 图片Uri对应的文件路径, 取不到时为null
	 */
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already carries its path. Any other Uri is looked up in the MediaStore DATA
		// column, and the result is null when the query gives no cursor or no row.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read; the finally block closes the cursor on every return.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static String getRadomPicName() {
		// The name is the current milliseconds, an underscore, the first 8 characters of a random
		// UUID and ".jpg", so two calls in the same millisecond still differ.
		return System.currentTimeMillis() + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
	}

	public static String getFileName(String path) {
		// With no slash, lastIndexOf gives -1 and the whole string is returned; "a/b.jpg" gives
		// "b.jpg".
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static String getCurrentVersion(Context context) {
		try {
			// Falls back to an empty string if the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private static boolean isActive(Context context, int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// True only with a connected active network of the given type; is3GActive is true for any
		// mobile data type, not only 3G.
		return info != null && info.isConnected() && info.getType() == type;
	}

	public static boolean is3GActive(Context context) {
		return isActive(context, ConnectivityManager.TYPE_MOBILE);
	}

	public static boolean isWiFiActive(Context context) {
		return isActive(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean isEmail(String email) {
		return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
	}

	public static boolean isMobileNO(String mobile) {
		// Exactly 11 digits, starting with 1 and then a digit from 3 to 9.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isNullString(EditText editText) {
		// Whitespace-only text counts as empty.
		return editText.getText().toString().trim().length() == 0;
	}

	public static TipDialog showTipDialog(Context context, String msg) {
		return showTipDialog(context, msg, null);
	}

	/**
	 * 单按钮提示框; okListener为null时点击确定关闭
	 */
	public static TipDialog showTipDialog(Context context, String msg, View.OnClickListener okListener) {
		TipDialog dialog = new TipDialog(context);
		dialog.showDialog(msg, okListener);
		return dialog;
	}

	public static ConfirmDialog showConifrmDialog(Context context, int msgResId,
			final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
		// Null listeners are skipped, so either button may be given no action.
		ConfirmDialog dialog = new ConfirmDialog(context) {
			@Override
			public void positiveListener(View view) {
				if (okListener != null) {
					okListener.onClick(view);
				}
			}

			@Override
			public void nagativeListener(View view) {
				if (cancelListener != null) {
					cancelListener.onClick(view);
				}
			}
		};
		dialog.showDialog(msgResId);
		return dialog;
	}

	public static void showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, Calendar calendar) {
		// Calendar.MONTH is zero-based, which is what DatePickerDialog expects, so it is passed
		// unchanged.
		new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	public static LoadingDialog showLoadingDialog(Context context, int msgResId) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.showLoading(msgResId);
		return dialog;
	}

	public static ArrayList<String> arraysToList(String[] array) {
		// The result is copied into a new ArrayList, so it can grow, unlike the fixed-size list
		// that Arrays.asList returns.
		return new ArrayList<String>(Arrays.asList(array));
	}

	/**
	 * 复制assets下的文件
	 */
	public static void copyAssertFile(String assetName, String destPath, Context context) {
		try {
			InputStream in = context.getAssets().open(assetName);
			// copy closes both streams; a failure is only logged, so the caller cannot tell
			// whether the file was written.
			copy(in, new FileOutputStream(destPath));
		} catch (IOException e) {
			L.e("copyAssertFile " + e.getLocalizedMessage());
		}
	}

	/**
	 * 下载文件到dir目录(同步, 在后台线程调用)
	 */
	public static void downLoadFile(Context context, String url, String fileName, String dir) {
		// Creates the directory if needed. The body is written to fileName.tmp and renamed only
		// after the copy completes, so a partial download does not appear under the final name. A
		// non-200 response writes nothing, and an IOException deletes the temporary file.
		new File(dir).mkdirs();
		File file = new File(dir, fileName);
		File tmp = new File(dir, fileName + ".tmp");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				copy(conn.getInputStream(), new FileOutputStream(tmp));
				tmp.renameTo(file);
			}
			conn.disconnect();
		} catch (IOException e) {
			tmp.delete();
			L.e("downLoadFile " + e.getLocalizedMessage());
		}
	}

	public static void writeByte2File(byte[] bytes, String path) {
		try {
			OutputStream out = new FileOutputStream(path);
			try {
				// The finally block closes the stream even when write throws; the error is then
				// logged.
				out.write(bytes);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			L.e("writeByte2File " + e.getLocalizedMessage());
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			// copy takes ownership of both streams: they are closed in finally whether the copy
			// succeeds or throws.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
