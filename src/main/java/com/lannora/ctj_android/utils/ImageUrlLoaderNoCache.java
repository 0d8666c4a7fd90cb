/*
 * Loads an image through the shared loader with the cache off, so every call decodes the source
 * again and stores nothing.
 */
package com.lannora.ctj_android.utils;

import android.content.Context;
import android.widget.ImageView;

/**
 * 不缓存的图片加载(验证码等每次都要重新取的图片)
 */
public class ImageUrlLoaderNoCache {

	public void loadImage(Context context, String url, ImageView imageView) {
		ImageLoaderUtil.getInstance().load(url, imageView, false);
	}
}
