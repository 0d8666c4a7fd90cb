/*
 * Builds a pixelated copy of a bitmap. It reads all pixels into an array, fills each block of the
 * target area with the colour at the block's centre, and writes the array into a new ARGB_8888
 * bitmap of the original size.
 */
package com.lannora.ctj_android.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.Arrays;

/**
 * 马赛克处理
 */
public class MosaicProcessor {

	/**
	 * 生成与原图同样大小的马赛克图: targetRect区域(null为整张图)按blockSize分块, 每块填成块中心的颜色
	 */
	public static Bitmap makeMosaic(Bitmap src, Rect targetRect, int blockSize) {
		int width = src.getWidth();
		int height = src.getHeight();
		Rect rect = targetRect != null ? targetRect : new Rect(0, 0, width, height);
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);
		// Blocks at the right and bottom edges are clipped to the rect: blockSize 10 over rows 0
		// to 25 gives blocks 0-10, 10-20 and 20-25, and the last block samples row (20+25)/2 = 22.
		// blockSize must be positive, because with zero top never advances. targetRect must lie
		// inside the bitmap, or the array index goes out of range.
		for (int top = rect.top; top < rect.bottom; top += blockSize) {
			int bottom = Math.min(top + blockSize, rect.bottom);
			for (int left = rect.left; left < rect.right; left += blockSize) {
				int right = Math.min(left + blockSize, rect.right);
				int color = pixels[(top + bottom) / 2 * width + (left + right) / 2];
				for (int y = top; y < bottom; y++) {
					Arrays.fill(pixels, y * width + left, y * width + right, color);
				}
			}
		}
		Bitmap mosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mosaic.setPixels(pixels, 0, width, 0, 0, width, height);
		return mosaic;
	}
}
