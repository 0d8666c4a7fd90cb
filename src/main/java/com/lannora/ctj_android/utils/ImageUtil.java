/*
 * Reads images through a ContentResolver in two passes: first only the bounds, to pick a
 * power-of-two sample size that keeps the longer side at or under MAX_SIZE, then the scaled pixels
 * in the requested colour format. decodeImage keeps ARGB_8888, while readBitMap, which
 * ImageLoaderUtil uses, takes RGB_565. rotate builds a new bitmap through a Matrix, and
 * writeBitmapFile reports the JPEG save result to a Handler as a message code.
 */
package com.lannora.ctj_android.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片读取、旋转、保存
 */
public class ImageUtil {

	// 读入图片的最大边长(px), 超过则按2的幂缩小
	private static final int MAX_SIZE = 2048;

	/**
	 * 读取图片(供裁剪)
	 */
	public static Bitmap decodeImage(Context context, Uri uri) throws FileNotFoundException {
		return decode(context, uri, Bitmap.Config.ARGB_8888);
	}

	/**
	 * 读取图片(供预览, RGB_565省内存)
	 */
	public static Bitmap readBitMap(Context context, Uri uri) throws FileNotFoundException {
		return decode(context, uri, Bitmap.Config.RGB_565);
	}

	private static Bitmap decode(Context context, Uri uri, Bitmap.Config config) throws FileNotFoundException {
		ContentResolver resolver = context.getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeStream returns no bitmap and only fills outWidth and
		// outHeight; this stream is consumed, so a fresh one is opened for the real decode.
		options.inJustDecodeBounds = true;
		// 经缓冲流读取: 不走文件描述符解码
		InputStream in = new BufferedInputStream(resolver.openInputStream(uri));
		BitmapFactory.decodeStream(in, null, options);
		close(in);
		int sample = 1;
		// Example: 4000x3000 gives 4000/1 > 2048, so sample becomes 2, and 4000/2 = 2000 stops the
		// loop. A side of exactly 2048 keeps sample 1, and unreadable bounds of -1 also leave it
		// at 1.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		options.inPreferredConfig = config;
		in = new BufferedInputStream(resolver.openInputStream(uri));
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		close(in);
		// A null second decode becomes FileNotFoundException, so callers handle a missing file and
		// a non-image the same way.
		if (bitmap == null) {
			throw new FileNotFoundException("not an image: " + uri);
		}
		return bitmap;
	}

	private static void close(InputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			L.e(e.getMessage());
		}
	}

	/**
	 * 旋转图片, 返回新图
	 */
	public static Bitmap rotate(Bitmap bitmap, int degrees) {
		Matrix matrix = new Matrix();
		matrix.setRotate(degrees);
		// Filtering smooths the rotated pixels; for 90 or 270 degrees the result has width and
		// height swapped.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 图片存为JPEG文件, 成功向handler发送0, 失败发送1
	 */
	public static void writeBitmapFile(Bitmap bitmap, File file, Context context, Handler handler) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// SAVESUCCESS is sent when compress reports success; a false result or an IOException
			// sends SAVEFAIL.
			handler.sendEmptyMessage(saved ? Constant.SAVESUCCESS : Constant.SAVEFAIL);
		} catch (IOException e) {
			L.e(e.getMessage());
			handler.sendEmptyMessage(Constant.SAVEFAIL);
		}
	}
}
