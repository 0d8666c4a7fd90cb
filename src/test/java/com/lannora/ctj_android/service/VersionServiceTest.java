package com.lannora.ctj_android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import ctjbackend.BackendServer;

/** The version check the log-in screen starts: a newer version on the stand-in is offered and fetched, else it ends quietly. */
@RunWith(RobolectricTestRunner.class)
public class VersionServiceTest {

	@Test
	public void newerVersionIsOffered() throws Exception {
		Flow.backend();
		BackendServer server = BackendServer.started();
		String code = server.latestVersionCode(), name = server.latestVersionName();
		server.setLatestVersion("2", "2.0");
		final Intent[] installer = new Intent[1];
		try {
			runCheck();
			Flow.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowDialog.getLatestDialog() != null;
				}
			});
			Dialog offer = ShadowDialog.getLatestDialog();
			assertEquals("发现新版本，是否更新？", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
			offer.findViewById(R.id.btn_ok).performClick();
			Flow.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					installer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
					return installer[0] != null;
				}
			});
			assertEquals("application/vnd.android.package-archive", installer[0].getType());
		} finally {
			server.setLatestVersion(code, name);
		}
	}

	@Test
	public void sameVersionEndsQuietly() throws Exception {
		final VersionService service = runCheck();
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** Launches the app and runs the service the log-in screen started (Robolectric does not run it by itself). */
	private static VersionService runCheck() throws Exception {
		Activity login = Flow.launch();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VersionService.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildService(VersionService.class, started).create().startCommand(0, 1).get();
	}
}
