package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.dialog.TipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import ctjbackend.BackendServer;

/** Find password: captcha from the stand-in, account and captcha checked, reset by the SMS code, log-in anew. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

	@Test
	public void resetPasswordThenLogInWithIt() throws Exception {
		String name = Flow.account();
		Activity login = Flow.launch();
		Flow.click(login, R.id.btn_forgetpassword);
		Activity find1 = Flow.next(login, FindPwd1Activity.class);
		ImageView captcha = (ImageView) find1.findViewById(R.id.iv_randcode);
		Drawable first = waitForNewImage(captcha, null);
		captcha.performClick();
		waitForNewImage(captcha, first);

		Flow.type(find1, R.id.et_phonenumber, name);
		Flow.type(find1, R.id.et_verifycode, captchaShown(find1).toLowerCase());
		Flow.click(find1, R.id.btn_next);
		Activity find2 = Flow.next(find1, FindPwd2Activity.class);
		Flow.type(find2, R.id.et_sms_verifycode, smsCode(name));
		Flow.type(find2, R.id.et_newpwd, "fresh1");
		Flow.type(find2, R.id.et_re_passwd, "fresh1");
		Flow.click(find2, R.id.btn_ok);
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof TipDialog;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Activity again = Flow.next(find2, LoginActivity.class);
		Flow.type(again, R.id.et_username, name);
		Flow.type(again, R.id.et_password, "fresh1");
		Flow.click(again, R.id.btn_login);
		Flow.next(again, HomeActivity.class);
	}

	@Test
	public void wrongCaptchaAndUnknownAccountAreRefused() throws Exception {
		Flow.backend();
		Activity find1 = Flow.open(new Intent(RuntimeEnvironment.getApplication(), FindPwd1Activity.class));
		waitForNewImage((ImageView) find1.findViewById(R.id.iv_randcode), null);
		Flow.type(find1, R.id.et_phonenumber, Flow.account());
		Flow.type(find1, R.id.et_verifycode, "0");
		Flow.click(find1, R.id.btn_next);
		Flow.waitForToast("验证码错误");
		Flow.type(find1, R.id.et_phonenumber, Flow.uniqueName("nobody"));
		Flow.type(find1, R.id.et_verifycode, captchaShown(find1));
		Flow.click(find1, R.id.btn_next);
		Flow.waitForToast("账号不存在");
		assertNull(shadowOf(find1).getNextStartedActivity());
	}

	/**
	 * The code the stand-in "texts" to the account, which it also tells in its reply: asked for once more here (it
	 * replaces the one the app's request got), since this test can't reach the stand-in's object from its sandbox.
	 */
	private static String smsCode(String account) throws Exception {
		String captcha = Flow.post("/url_randcode").getString("randomCode");
		return Flow.post("/url_findpwd1", "userName", account, "randomCode", captcha, "identifyCode",
				captchaText(captcha)).getString("RESP_DESC").replaceAll("\\D", "");
	}

	/** The code the captcha picture on the screen shows. */
	private static String captchaShown(Activity find1) throws IOException {
		return captchaText((String) ReflectionHelpers.getField(find1, "randomCode"));
	}

	/** The text of the stand-in's captcha picture with this key, which the stand-in keeps under its data folder. */
	private static String captchaText(String key) throws IOException {
		return new String(Files.readAllBytes(new File(BackendServer.DEFAULT_DATA_DIR, "randcode/" + key + ".txt").toPath()),
				"UTF-8");
	}

	private static Drawable waitForNewImage(final ImageView view, final Drawable old) throws Exception {
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return view.getDrawable() != null && view.getDrawable() != old;
			}
		});
		return view.getDrawable();
	}
}
