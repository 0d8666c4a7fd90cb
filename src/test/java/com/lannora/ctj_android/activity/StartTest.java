/*
 * Checks the app's launch path under Robolectric. The package manager's launcher intent opens
 * LogoActivity, which starts nothing during its first second on the main looper. After a further
 * second, it has handed over to LoginActivity and is finishing.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lannora.ctj_android.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The app's start: the manifest's launcher shows the splash, then the log-in screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsSplashThenLogin() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = Flow.open(launch);
		assertEquals(LogoActivity.class, splash.getClass());

		// Runs only the main-looper tasks due within the first second, so the splash must not have
		// started any activity yet.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(splash).getNextStartedActivity());

		// The second second of looper time lets the splash's later work run before the hand-over
		// to LoginActivity is checked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Flow.backend();
		Flow.next(splash, LoginActivity.class);
		assertTrue(splash.isFinishing());
	}
}
