package com.lannora.ctj_android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.ErrorResponse;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.User;
import com.lannora.ctj_android.parser.ImageParser;
import com.lannora.ctj_android.parser.LoginParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The app's request code (NetUtil.post with its parsers, the multipart upload) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {

	private static Object login(Activity context, String name, String password) {
		RequestVo vo = new RequestVo();
		vo.requestUrl = R.string.url_login;
		vo.requestDataMap = new HashMap<String, String>();
		vo.requestDataMap.put("userName", name);
		vo.requestDataMap.put("phoneCode", name);
		vo.requestDataMap.put("email", name);
		vo.requestDataMap.put("passwd", password);
		vo.jsonParser = new LoginParser();
		return NetUtil.post(context, vo, context.getString(R.string.ipaddress), context.getString(R.string.port));
	}

	@Test
	public void loginGivesTheUserOrTheServersMessage() throws Exception {
		String name = Flow.account();
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();

		Map<?, ?> ok = (Map<?, ?>) login(context, name, "secret");
		assertEquals(name, ((List<User>) ok.get("tdUserInfoList")).get(0).getUserName());

		ErrorResponse refused = (ErrorResponse) login(context, name, "wrong");
		String told = Flow.post("/url_login", "userName", name, "phoneCode", name, "email", name, "passwd", "wrong")
				.getString("RESP_DESC");
		assertEquals(told, refused.getRespDesc());
		assertTrue(told.length() > 0);
	}

	@Test
	public void uploadedPictureComesBackByItsPath() throws Exception {
		String name = Flow.account();
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		File picture = Flow.picture(new File(CTJApp.IMAGEPATH, "avatar.jpg"), 8, 8);
		String userId = ((List<User>) ((Map<?, ?>) login(context, name, "secret")).get("tdUserInfoList")).get(0)
				.getUserId();

		Map<String, String> fields = new HashMap<String, String>();
		fields.put("userId", userId);
		fields.put("isImageId", "1");
		final Map<?, ?>[] result = new Map<?, ?>[1];
		new MultipartFormDataUpload().uploadFile(context, fields, Arrays.asList(picture.getPath()),
				new MultipartFormDataUpload.DataUploadResult() {
					@Override
					public void uploadResult(Map<String, Object> r) {
						result[0] = r;
					}
				}, context.getString(R.string.url_uploadImage), new ImageParser());
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return result[0] != null;
			}
		});

		InputStream in = new URL(CommonUtil.getImageUrl(context, (String) result[0].get("imageId"))).openStream();
		assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
		in.close();
	}
}
