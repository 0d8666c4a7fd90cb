// Stand-in for com.android.camera.ui.Texture of the AOSP Camera app: only what
// com.android.camera.ui.ResourceTexture uses (the size and the bitmap; no GL upload).
package com.android.camera.ui;

import android.graphics.Bitmap;

public abstract class Texture {

	// -1: size not known yet
	protected int mWidth = -1;
	protected int mHeight = -1;

	protected void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/** A bitmap whose sides are the next powers of two of width and height. */
	protected static Bitmap generateGLCompatibleBitmap(int width, int height) {
		return Bitmap.createBitmap(nextPowerOf2(width), nextPowerOf2(height), Bitmap.Config.ARGB_8888);
	}

	private static int nextPowerOf2(int n) {
		int p = 1;
		while (p < n) {
			p <<= 1;
		}
		return p;
	}

	protected abstract Bitmap getBitmap();

	protected abstract void freeBitmap(Bitmap bitmap);
}
