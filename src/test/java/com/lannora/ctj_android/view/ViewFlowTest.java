package com.lannora.ctj_android.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** ViewFlow reports its first page once and each later page switch, to listener and indicator. */
@RunWith(RobolectricTestRunner.class)
public class ViewFlowTest {

	private ViewFlow viewFlow;
	private final List<Integer> switched = new ArrayList<Integer>();
	private final List<Integer> indicated = new ArrayList<Integer>();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		viewFlow = new ViewFlow(activity, null);
		activity.setContentView(viewFlow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				switched.add(position);
			}
		});
		viewFlow.setFlowIndicator(new FlowIndicator() {
			@Override
			public void onSwitched(View view, int position) {
				indicated.add(position);
			}

			@Override
			public void setViewFlow(ViewFlow view) {
			}

			@Override
			public void onScrolled(int h, int v, int oldh, int oldv) {
			}
		});
		viewFlow.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingAnAdapterReportsTheFirstPageOnce() {
		assertEquals(Arrays.asList(0), switched);
		assertEquals(Arrays.asList(0), indicated);
		viewFlow.setSelection(0);
		assertEquals(Arrays.asList(0), switched);
	}

	@Test
	public void setSelectionAndFlingSwitchPages() {
		viewFlow.setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2 * viewFlow.getWidth(), viewFlow.getScrollX());

		// a quick swipe to the right goes back one page
		long t = SystemClock.uptimeMillis();
		touch(t, MotionEvent.ACTION_DOWN, 100);
		touch(t + 10, MotionEvent.ACTION_MOVE, 140);
		touch(t + 20, MotionEvent.ACTION_MOVE, 180);
		touch(t + 30, MotionEvent.ACTION_UP, 220);

		assertEquals(Arrays.asList(0, 2, 1), switched);
		assertEquals(Arrays.asList(0, 2, 1), indicated);
		assertEquals(1, viewFlow.getSelectedItemPosition());
	}

	private void touch(long time, int action, float x) {
		MotionEvent ev = MotionEvent.obtain(time, time, action, x, 50, 0);
		viewFlow.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
