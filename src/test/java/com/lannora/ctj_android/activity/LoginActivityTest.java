/*
 * Exercises LoginActivity through Robolectric against the BackendServer. Accounts come from
 * Flow.account and are changed directly with Flow.post before the screen is driven. The first test
 * checks Home's grid and what a fresh launch restores from SharedPreferences, the second the order
 * of refusals, the third the two third-party buttons.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Log-in: by phone number to Home with the user's subjects, the name remembered next time (the password not kept); the
 * refusals; QQ / Sina sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void logInByPhoneShowsSubjectsAndIsRemembered() throws Exception {
		String name = Flow.account();
		// 139 plus eight digits: for example a nanoTime remainder of 5 gives 13910000005, and the
		// largest remainder 89999999 gives 13999999999.
		String phone = "139" + (10000000 + System.nanoTime() % 90000000);
		// The account's userId comes from a direct log-in call, so the phone number can be
		// attached before the screen logs in with it.
		String userId = Flow.post("/url_login", "userName", name, "passwd", "secret")
				.getJSONArray("tdUserInfoList").getJSONObject(0).getString("userId");
		Flow.post("/url_updateUserInfo", "userId", userId, "phoneCode", phone);

		Activity login = Flow.launch();
		Flow.type(login, R.id.et_username, phone);
		Flow.type(login, R.id.et_password, "secret");
		Flow.click(login, R.id.btn_login);
		HomeActivity home = Flow.next(login, HomeActivity.class);
		// Log-in finishes its own screen once Home opens.
		assertTrue(login.isFinishing());
		// the stand-in's nine default subjects, and the "add" cell
		assertEquals(10, ((GridView) home.findViewById(R.id.gv_home)).getAdapter().getCount());

		Activity again = Flow.launch();
		assertEquals(phone, Flow.text(again, R.id.et_username));
		assertEquals("the password is not kept", "", Flow.text(again, R.id.et_password));
		// No stored preference value may equal the password, whatever key it might sit under.
		assertFalse(again.getSharedPreferences(Constant.CTJ_SHAREDPREFERENCES, 0).getAll().containsValue("secret"));
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
		String name = Flow.account();
		Activity login = Flow.launch();
		Flow.type(login, R.id.et_username, "");
		Flow.click(login, R.id.btn_login);
		// Empty fields are refused at once, before any request, so the latest toast is read
		// directly.
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		Flow.type(login, R.id.et_username, name);
		Flow.click(login, R.id.btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		Flow.type(login, R.id.et_password, "wrong");
		Flow.click(login, R.id.btn_login);
		// The wrong password is refused by the server, so its toast has to be waited for.
		Flow.waitForToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void qqAndSinaSignInLogInByUid() throws Exception {
		Activity login = Flow.launch();
		Flow.click(login, R.id.ibtn_qq);
		Flow.next(login, AddInfoActivity.class);
		// Each button logs in a user whose name starts with its own uid prefix, then opens
		// AddInfoActivity.
		assertTrue(CTJApp.getInstance().getLoginUser().getUserName().startsWith("qq_uid"));

		login = Flow.launch();
		Flow.click(login, R.id.ibtn_sina);
		Flow.next(login, AddInfoActivity.class);
		assertTrue(CTJApp.getInstance().getLoginUser().getUserName().startsWith("sina_uid"));
	}
}
