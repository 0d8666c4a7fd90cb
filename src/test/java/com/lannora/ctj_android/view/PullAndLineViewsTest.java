/*
 * Runs with native graphics so that drawing into a Bitmap produces real pixels. The first test
 * pulls an HTPullListView with a down, two moves and an up, then reads the search header's top
 * padding. The padding is minus the header height after a short pull and zero after a long one,
 * and the release listener fires on each release. The second test draws a LineEditText into a
 * bitmap and expects a black hairline on the bottom row with nothing drawn above it.
 */
package com.lannora.ctj_android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PullAndLineViewsTest {

	/**
	 * Every event starts at y = 10 with down time and event time 0, so the y difference alone is
	 * the pull distance.
	 */
	private static void pull(HTPullListView list, float distance) {
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 10 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 10 + distance, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 10 + distance, 0));
	}

	@Test
	public void pullingTheListDownFarEnoughRevealsTheSearchHeader() {
		HTPullListView list = new HTPullListView(Robolectric.setupActivity(Activity.class));
		final int[] released = new int[1];
		list.setOnRefreshStateListener(new HTPullListView.RefreshStateListener() {
			@Override
			public void onRefreshStateListen() {
				released[0]++;
			}
		});
		View header = list.getEtSearch().getRootView();
		// The header is hidden by a negative top padding equal to its height. Negating that
		// padding gives the height.
		int height = -header.getPaddingTop();
		assertTrue(height > 0);

		pull(list, height); // less than three header heights: it hides again
		assertEquals(-height, header.getPaddingTop());
		// 3 * height + 30 goes past three header heights, so the header stays fully shown at
		// padding 0.
		pull(list, 3 * height + 30);
		assertEquals(0, header.getPaddingTop());
		// Both releases are counted: the short pull that hid the header again as well as the long
		// one.
		assertEquals(2, released[0]);
	}

	@Test
	public void lineEditTextUnderlinesItsLastRow() {
		LineEditText text = new LineEditText(Robolectric.setupActivity(Activity.class), Robolectric.buildAttributeSet().build());
		// With the background removed, only the drawn line can colour the bitmap.
		text.setBackground(null);
		text.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		text.layout(0, 0, 100, 40);
		Bitmap bitmap = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		text.draw(new Canvas(bitmap));
		int line = bitmap.getPixel(50, 39); // a hairline: black, part covering the row
		assertTrue(Color.alpha(line) > 0);
		// Masking off the alpha leaves the RGB value, which must be pure black.
		assertEquals(0, line & 0xFFFFFF);
		// Row 30 lies above the underline and must stay fully transparent.
		assertEquals(Color.TRANSPARENT, bitmap.getPixel(50, 30));
	}
}
