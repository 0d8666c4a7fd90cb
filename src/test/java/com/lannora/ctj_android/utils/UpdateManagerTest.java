package com.lannora.ctj_android.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The update download: the APK at the URL lands in APP_UPDATE_PATH and goes to the package installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

	@Test
	public void downloadedApkIsHandedToTheInstaller() throws Exception {
		final byte[] apk = new byte[10000];
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/apk/ctj.apk", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, apk.length);
				OutputStream out = ex.getResponseBody();
				out.write(apk);
				out.close();
			}
		});
		server.start();
		Application app = RuntimeEnvironment.getApplication();
		try {
			UpdateManager.getUpdateManager().showDownloadDialog(app,
					"http://127.0.0.1:" + server.getAddress().getPort() + "/apk/ctj.apk");
			Intent intent = null;
			for (int i = 0; i < 100 && intent == null; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
				intent = shadowOf(app).getNextStartedActivity();
			}
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals("application/vnd.android.package-archive", intent.getType());
			assertEquals(apk.length, new File(intent.getData().getPath()).length());
		} finally {
			server.stop(0);
		}
	}
}
