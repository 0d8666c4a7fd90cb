/*
 * Decodes a drawable resource into a bitmap on first use, caches it in mBitmap and records its
 * size through setSize. If either side is not a power of two, the image is drawn into a bitmap
 * from generateGLCompatibleBitmap and the first copy is recycled. freeBitmap drops the cache, so
 * the next getBitmap decodes again.
 */
package com.android.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.android.camera.Util;

public class ResourceTexture extends Texture {
    private Bitmap mBitmap;
    private final Context mContext;
    private final int mResId;

    public ResourceTexture(Context context, int resId) {
        this.mContext = Util.checkNotNull(context);
        this.mResId = resId;
    }

    protected Bitmap getBitmap() {
        if (this.mBitmap != null) {
            return this.mBitmap;
        }
        this.mBitmap = BitmapFactory.decodeResource(this.mContext.getResources(), this.mResId);
        // The size is only known after decoding, so getWidth and getHeight take this path while
        // mHeight is still -1.
        setSize(this.mBitmap.getWidth(), this.mBitmap.getHeight());
        // For a 100x64 image, 100 is not a power of two, so the image is copied to the top-left of
        // a new bitmap through an identity Matrix.
        if (Util.isPowerOf2(this.mWidth) && Util.isPowerOf2(this.mHeight)) {
            return this.mBitmap;
        }
        // Copy into a bitmap whose dimensions suit GL textures
        Bitmap oldBitmap = this.mBitmap;
        this.mBitmap = generateGLCompatibleBitmap(this.mWidth, this.mHeight);
        Canvas canvas = new Canvas(this.mBitmap);
        canvas.drawBitmap(oldBitmap, new Matrix(), null);
        oldBitmap.recycle();
        return this.mBitmap;
    }

    public int getHeight() {
        if (this.mHeight == -1) {
            getBitmap();
        }
        return this.mHeight;
    }

    public int getWidth() {
        if (this.mHeight == -1) {
            getBitmap();
        }
        return this.mWidth;
    }

    protected void freeBitmap(Bitmap bitmap) {
        // Only the cached bitmap may be freed here, and clearing the field makes the next call
        // decode it again.
        Util.Assert(bitmap == this.mBitmap);
        bitmap.recycle();
        this.mBitmap = null;
    }
}
