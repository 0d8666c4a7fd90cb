/*
 * Signs in a new account through Flow to get a userId, then calls UserInfoImageUpload.uploadData
 * with it and waits for the reply to reach the DataUploadResult callback. The first test checks
 * that the uploaded bytes come back unchanged from the URL that CommonUtil.getImageUrl builds from
 * the returned imageId. The second sends three pictures in one call and checks that each lands as
 * a separate file in the backend's upload directory.
 */
package com.lannora.ctj_android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ctjbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoImageUploadTest {

	@Test
	public void uploadsThePictureAndTheStandInServesItAtTheReturnedImageId() throws Exception {
		String name = Flow.account();
		// The userId is taken from the first entry of tdUserInfoList in the login reply, and the
		// upload is filed under it.
		String userId = Flow.post("/url_login", "userName", name, "passwd", "secret")
				.getJSONArray("tdUserInfoList").getJSONObject(0).getString("userId");
		Activity activity = Robolectric.setupActivity(Activity.class);
		// These are a few bytes between the JPEG start and end markers. The test only compares
		// them byte for byte.
		byte[] picture = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// A one-element array lets the anonymous callback hand the reply back. A local variable
		// can't be reassigned from inside it.
		final Map<String, Object>[] result = new Map[1];
		new UserInfoImageUpload().uploadData(activity, params, Arrays.asList(picture), new UserInfoImageUpload.DataUploadResult() {
			@Override
			public void uploadResult(Map<String, Object> reply) {
				result[0] = reply;
			}
		}, activity.getString(R.string.url_uploadImage));
		// The reply only arrives through the callback, so the test polls until it is set rather
		// than reading it right after the call.
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result[0] != null;
			}
		});
		// The test expects RESP_CODE "0", which marks a successful upload.
		assertEquals("0", result[0].get("RESP_CODE"));
		// The returned imageId becomes a full URL through CommonUtil.getImageUrl. What that URL
		// serves must equal the uploaded bytes.
		InputStream served = new URL(CommonUtil.getImageUrl(activity, (String) result[0].get("imageId"))).openStream();
		assertArrayEquals(picture, served.readAllBytes());
		served.close();
	}

	@Test
	public void picturesSentTogetherArriveUnderNamesOfTheirOwn() throws Exception {
		String name = Flow.account();
		String userId = Flow.post("/url_login", "userName", name, "passwd", "secret")
				.getJSONArray("tdUserInfoList").getJSONObject(0).getString("userId");
		Activity activity = Robolectric.setupActivity(Activity.class);
		File uploads = new File(BackendServer.DEFAULT_DATA_DIR, "upload");
		// The files already present are noted first. That way only the files this call adds are
		// read afterwards.
		List<String> before = Arrays.asList(uploads.list());
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("remark", "two pictures");
		final Map<String, Object>[] result = new Map[1];
		// Each of the three pictures has distinct one-byte contents, so every received file can be
		// matched to one of them.
		new UserInfoImageUpload().uploadData(activity, params, Arrays.asList("1".getBytes(), "2".getBytes(), "3".getBytes()),
				new UserInfoImageUpload.DataUploadResult() {
			@Override
			public void uploadResult(Map<String, Object> reply) {
				result[0] = reply;
			}
		}, activity.getString(R.string.url_suggestion)); // the stand-in's feedback keeps each picture by its file name
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result[0] != null; // the reply (no imageId in it) is read as a failure; the pictures are kept
			}
		});
		List<String> received = new ArrayList<String>();
		for (File f : uploads.listFiles()) {
			if (!before.contains(f.getName())) {
				received.add(new String(Files.readAllBytes(f.toPath())));
			}
		}
		// Sorting is needed because the directory listing has no fixed order. The three files must
		// hold exactly 1, 2 and 3, so none may be lost or written over by another with the same
		// name.
		Collections.sort(received);
		assertEquals("[1, 2, 3]", received.toString());
	}
}
