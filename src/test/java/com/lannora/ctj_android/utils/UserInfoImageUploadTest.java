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

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserInfoImageUploadTest {

	@Test
	public void uploadsThePictureAndTheStandInServesItAtTheReturnedImageId() throws Exception {
		String name = Flow.account();
		String userId = Flow.post("/url_login", "userName", name, "passwd", "secret")
				.getJSONArray("tdUserInfoList").getJSONObject(0).getString("userId");
		Activity activity = Robolectric.setupActivity(Activity.class);
		byte[] picture = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		final Map<String, Object>[] result = new Map[1];
		new UserInfoImageUpload().uploadData(activity, params, Arrays.asList(picture), new UserInfoImageUpload.DataUploadResult() {
			@Override
			public void uploadResult(Map<String, Object> reply) {
				result[0] = reply;
			}
		}, activity.getString(R.string.url_uploadImage));
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result[0] != null;
			}
		});
		assertEquals("0", result[0].get("RESP_CODE"));
		InputStream served = new URL(CommonUtil.getImageUrl(activity, (String) result[0].get("imageId"))).openStream();
		assertArrayEquals(picture, served.readAllBytes());
		served.close();
	}
}
