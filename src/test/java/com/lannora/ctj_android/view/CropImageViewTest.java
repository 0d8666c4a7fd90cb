/*
 * Lays out a CropImageView at 800x400 over a 400x200 bitmap, so each bitmap pixel covers two view
 * pixels. EditImage.crop then adds one box, and synthetic touches are sent straight to
 * onTouchEvent. A drag must move the box by half the finger's distance without resizing it. A
 * touch on the box's top-right corner must pass that box to the HighlightViewRemoveListener while
 * the box stays in mHighlightViews.
 */
package com.lannora.ctj_android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.EditImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The crop boxes follow the finger; the close handle asks the screen instead of removing the box. */
@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

	/**
	 * Builds a single-pointer event at view coordinates (x, y), with its down time and event time
	 * both set to now and no meta state.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, x, y, 0);
	}

	@Test
	public void dragMovesTheBoxAndCloseHandleCallsTheListener() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CropImageView view = new CropImageView(activity, null);
		Bitmap bitmap = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
		view.setImageBitmapResetBase(bitmap, true);
		// the view is twice the bitmap's size, so a drag of 40 px moves the box 20 bitmap px
		view.layout(0, 0, 800, 400);
		EditImage editImage = new EditImage(activity, view, bitmap);
		view.setEditImage(editImage);
		// This adds the single box that the test later reads as mHighlightViews.get(0).
		editImage.crop(bitmap, 1, Arrays.asList(R.color.error_rec));
		final List<HighlightView> asked = new ArrayList<HighlightView>();
		view.setHighlightViewRemoveListener(new CropImageView.HighlightViewRemoveListener() {
			@Override
			public void removeListener(HighlightView hv) {
				asked.add(hv);
			}
		});
		HighlightView box = view.mHighlightViews.get(0);
		RectF before = new RectF(box.getCropRect());

		// The drag starts at the view's centre, bitmap point (200, 100). It only moves the box if
		// the box covers that point.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 200));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 440, 200));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 440, 200));
		// 40 view px at scale 2 equals 20 bitmap px. So the left edge shifts by 20 and the width
		// stays the same, which is a move and not a resize.
		assertEquals(before.left + 20, box.getCropRect().left, 0.01f);
		assertEquals(before.width(), box.getCropRect().width(), 0.01f);

		RectF r = box.getCropRect();
		// The crop rect is in bitmap pixels. Doubling it gives the view position of its top-right
		// corner, where the close handle is hit.
		view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, r.right * 2, r.top * 2));
		assertEquals(1, asked.size());
		assertSame(box, asked.get(0));
		// The listener is only asked; removing the box is up to it, so the view still holds its
		// one box.
		assertEquals(1, view.mHighlightViews.size());
	}
}
