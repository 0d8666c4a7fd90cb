/*
 * Checks, with real graphics, that ResourceTexture reports the drawable's pixel size, and that
 * after freeBitmap recycles its bitmap, getBitmap decodes a new one.
 */
package com.android.camera.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.lannora.ctj_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Bitmap decoding and recycling run through real graphics code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceTextureTest {

	@Test
	public void sizeIsTheDrawablesAndAFreedBitmapIsDecodedAgain() {
		Context context = RuntimeEnvironment.getApplication();
		ResourceTexture texture = new ResourceTexture(context, R.drawable.eraser); // 40 x 40
		assertEquals(40, texture.getWidth());
		assertEquals(40, texture.getHeight());
		Bitmap bitmap = texture.getBitmap();

		texture.freeBitmap(bitmap);
		assertTrue(bitmap.isRecycled());
		// assertNotSame shows that a fresh bitmap is decoded rather than the recycled one being
		// handed back.
		assertNotSame(bitmap, texture.getBitmap());
	}
}
