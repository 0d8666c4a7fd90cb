/*
 * Returns the local image directory by delegating to CTJApp.IMAGEPATH.
 */
package com.lannora.ctj_android.utils;

import com.lannora.ctj_android.CTJApp;

/**
 * 本地图片目录
 */
public class ImageAsynLoaderUtil {

	// 本地图片目录(以/结尾), 与CTJApp.IMAGEPATH相同
	public static String getImgPath() {
		return CTJApp.IMAGEPATH;
	}
}
