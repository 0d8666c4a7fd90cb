/*
 * Logs in, then saves the host and port of a second BackendServer as the app's server address, so
 * the update check reads a version the test sets. At first the check toasts the up-to-date text.
 * After setLatestVersion an alert offers the update, and its OK starts the download. The test then
 * waits for the ACTION_VIEW install intent and checks that progress reads 100% and the downloaded
 * file is not empty.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import ctjbackend.BackendServer;

/** About: the update check against the stand-in, and the download of a newer version. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void checksForUpdateAndDownloadsANewerVersion() throws Exception {
		HomeActivity home = Flow.home();
		// the check asks a stand-in of its own, whose latest version the test sets
		BackendServer server = BackendServer.start(0, new File(BackendServer.DEFAULT_DATA_DIR));
		try {
			// These two saved preferences send the app's requests to the server started just
			// above, whose port comes from port().
			Preference.putString(BaseActivity.IPADDRESS, BackendServer.HOST);
			Preference.putString(BaseActivity.PORT, String.valueOf(server.port()));
			Flow.click(home, R.id.ll_about);
			About about = Flow.next(home, About.class);
			Flow.click(about, R.id.about_update);
			Flow.waitForToast(about.getString(R.string.str_about_lastest));

			server.setLatestVersion("2", "2.0");
			Flow.click(about, R.id.about_update);
			// The alert appears only after the background check replies, so it is polled for
			// rather than read at once.
			Flow.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowAlertDialog.getLatestAlertDialog() != null;
				}
			});
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_ok).performClick();
			Dialog download = ShadowDialog.getLatestDialog();
			final Application app = RuntimeEnvironment.getApplication();
			final Intent[] install = new Intent[1];
			// Intents the application started are drained until one with ACTION_VIEW turns up;
			// others seen along the way are passed over.
			Flow.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					Intent next = shadowOf(app).getNextStartedActivity();
					if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
						install[0] = next;
					}
					return install[0] != null;
				}
			});
			assertEquals("100%", ((TextView) download.findViewById(R.id.update_progress_text)).getText().toString());
			assertTrue(new File(install[0].getData().getPath()).length() > 0);
		} finally {
			// Stopping in finally frees the server's port even when an assertion fails.
			server.stop();
		}
	}
}
