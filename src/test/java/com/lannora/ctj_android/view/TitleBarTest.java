package com.lannora.ctj_android.view;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The left buttons of the title bar go back when the screen sets no listener of its own. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

	@Test
	public void leftImageButtonFinishesTheActivity() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TitleBar titleBar = new TitleBar(activity, null);
		activity.setContentView(titleBar);
		titleBar.getLeftImgButtonView().setVisibility(View.VISIBLE);

		titleBar.getLeftImgButtonView().performClick();

		assertTrue(activity.isFinishing());
	}
}
