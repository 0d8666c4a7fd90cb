package com.lannora.ctj_android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MosaicView paints with the mosaic as a shader at (0,0), so it must match the source's size. */
@RunWith(RobolectricTestRunner.class)
public class MosaicProcessorTest {

	@Test
	public void mosaicKeepsTheSizeAndFillsEachBlockWithOneColour() {
		Bitmap src = Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 50; x++) {
			for (int y = 0; y < 30; y++) {
				src.setPixel(x, y, Color.rgb(x * 5, y * 8, 0));
			}
		}

		Bitmap mosaic = MosaicProcessor.makeMosaic(src, null, 20);

		assertEquals(50, mosaic.getWidth());
		assertEquals(30, mosaic.getHeight());
		// the first block and the clipped block at the bottom-right corner are each one colour
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				assertEquals(mosaic.getPixel(0, 0), mosaic.getPixel(x, y));
			}
		}
		for (int x = 40; x < 50; x++) {
			for (int y = 20; y < 30; y++) {
				assertEquals(mosaic.getPixel(49, 29), mosaic.getPixel(x, y));
			}
		}
		assertNotEquals(mosaic.getPixel(0, 0), mosaic.getPixel(20, 0));
	}
}
