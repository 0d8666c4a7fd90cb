package com.lannora.ctj_android.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Image URLs from the server setting, and the file-URI helpers the picture paths go through. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

	@Test
	public void imageUrlComesFromTheServerSetting() {
		Context context = RuntimeEnvironment.getApplication();
		// The expected host and port are those of the server setting in this test environment.
		assertEquals("http://127.0.0.1:18080/upload/T1.jpg", CommonUtil.getImageUrl(context, "upload/T1.jpg"));
		String full = "http://127.0.0.1:18080/upload/T1.jpg";
		assertEquals(full, CommonUtil.getImageUrl(context, full));
	}

	@Test
	public void fileUriHelpers() {
		String uri = CommonUtil.addFileBegin("/sdcard/CTJ_Android/images/T1.jpg");
		assertEquals("file:///sdcard/CTJ_Android/images/T1.jpg", uri);
		// Adding the prefix to a URI that already has it must leave the URI unchanged.
		assertEquals(uri, CommonUtil.addFileBegin(uri));
		assertEquals("/sdcard/CTJ_Android/images/T1.jpg", CommonUtil.removeUriFileBegin(uri));
		assertEquals("T1.jpg", CommonUtil.getFileName(uri));
	}
}
