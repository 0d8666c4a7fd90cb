/*
 * Starts a BackendServer that reports a chosen latest version and points the app's stored address
 * and port at it. It then launches the app and runs by hand the VersionService intent the launch
 * started. With version 2, a dialog offering the update appears; with version 1, the service stops
 * itself and no dialog is shown. The server is stopped after each test.
 */
package com.lannora.ctj_android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.activity.BaseActivity;
import com.lannora.ctj_android.utils.Preference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import ctjbackend.BackendServer;

/** The version check the log-in screen starts: a newer version is offered, else the check ends quietly. */
@RunWith(RobolectricTestRunner.class)
public class VersionServiceTest {

	/**
	 * Set only by runCheck, so a test that never calls it leaves stopServer with null.
	 */
	private BackendServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void newerVersionIsOffered() throws Exception {
		// Version 2 is newer than the app's own, and the offer comes only after the check
		// finishes, so the dialog is polled for.
		runCheck("2", "2.0");
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null;
			}
		});
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本，是否更新？", ((TextView) offer.findViewById(R.id.tv_content)).getText().toString());
	}

	@Test
	public void sameVersionEndsQuietly() throws Exception {
		// The service instance is kept so the test can poll whether it has stopped itself.
		final VersionService service = runCheck("1", "1.0");
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(service).isStoppedBySelf();
			}
		});
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Launches the app against a stand-in of its own offering that version, and runs the service the log-in screen
	 * started (Robolectric does not run it by itself).
	 */
	private VersionService runCheck(String code, String name) throws Exception {
		// The server's actual port is read back through server.port() below, so the stored
		// preference matches it.
		server = BackendServer.start(0, new File(BackendServer.DEFAULT_DATA_DIR)).setLatestVersion(code, name);
		// Both preferences are stored before Flow.launch, so the launched app's check connects to
		// this server.
		Preference.putString(BaseActivity.IPADDRESS, BackendServer.HOST);
		Preference.putString(BaseActivity.PORT, String.valueOf(server.port()));
		Flow.launch();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(VersionService.class.getName(), started.getComponent().getClassName());
		// startCommand(0, 1) passes flags 0 and start id 1.
		return Robolectric.buildService(VersionService.class, started).create().startCommand(0, 1).get();
	}
}
