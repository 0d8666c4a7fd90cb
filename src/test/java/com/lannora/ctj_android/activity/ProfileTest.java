/*
 * Tests the profile tab of HomeActivity and the screens it opens: email, phone, password, the
 * wifi-only switch, school details, sharing and logging out. Each test starts from Flow.home(),
 * works a screen through Flow and checks the result. Where a change must persist, savedUser logs
 * in on the backend with the account password and reads the first stored user entry, so the check
 * reads the backend's copy rather than the app's memory.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The personal centre (Home's third tab) and the screens it opens, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void emailAndPhoneChangesAreSaved() throws Exception {
		HomeActivity home = Flow.home();
		Flow.click(home, R.id.ll_email);
		Activity email = Flow.next(home, ChangeEmailActivity.class);
		// An address without a dot in its domain must be refused, and the screen must stay open.
		Flow.type(email, R.id.email, "kid@example");
		Flow.click(email, R.id.btn_next);
		assertFalse("a malformed address is refused", email.isFinishing());
		Flow.type(email, R.id.email, "kid@example.com");
		save(email);
		Flow.click(home, R.id.ll_phoneNumber);
		Activity phone = Flow.next(home, ChangePhonenumActivity.class);
		Flow.type(phone, R.id.phonenum, "13800001234");
		save(phone);
		// The account logs in with "secret" in these tests, so a backend login with it returns the
		// saved user.
		JSONObject user = savedUser("secret");
		assertEquals("kid@example.com", user.getString("email"));
		// The phone number is stored under serialNumber.
		assertEquals("13800001234", user.getString("serialNumber"));
		// The app's in-memory login user must also carry the new email.
		assertEquals("kid@example.com", CTJApp.getInstance().getLoginUser().getEmail());
	}

	@Test
	public void newPasswordWorksAtTheNextLogIn() throws Exception {
		HomeActivity home = Flow.home();
		Flow.click(home, R.id.ll_changePassword);
		Activity change = Flow.next(home, ChangePasswordActivity.class);
		Flow.type(change, R.id.old_pwd, "wrong");
		Flow.type(change, R.id.new_pwd, "fresh1");
		Flow.type(change, R.id.renew_pwd, "fresh1");
		Flow.click(change, R.id.btn_next);
		// With a wrong old password nothing is sent and the screen stays open; the same screen is
		// then retried with the right one.
		assertFalse("a wrong old password is refused", change.isFinishing());
		Flow.type(change, R.id.old_pwd, "secret");
		save(change);
		// A second change that uses fresh1 as the old password succeeds only if the first change
		// reached the backend.
		Flow.click(home, R.id.ll_changePassword);
		change = Flow.next(home, ChangePasswordActivity.class);
		Flow.type(change, R.id.old_pwd, "fresh1"); // the changed one is now the old one
		Flow.type(change, R.id.new_pwd, "fresh2");
		Flow.type(change, R.id.renew_pwd, "fresh2");
		save(change);
		// A backend login with the latest password answers RESP_CODE "0".
		assertEquals("0", Flow.post("/url_login", "userName", userName(), "passwd", "fresh2").getString("RESP_CODE"));
		// The new password must not appear among the values in the app's shared preferences.
		assertFalse(home.getSharedPreferences(Constant.CTJ_SHAREDPREFERENCES, 0).getAll().containsValue("fresh2"));
		Activity login = Flow.logOut(home);
		// Only the password is typed; the log-in screen already carries the user name.
		Flow.type(login, R.id.et_password, "fresh2");
		Flow.click(login, R.id.btn_login);
		Flow.next(login, HomeActivity.class);
	}

	@Test
	public void wifiOnlySwitchIsRemembered() throws Exception {
		HomeActivity home = Flow.home();
		CheckBox onlyWifi = (CheckBox) home.findViewById(R.id.cb_wifi_switch);
		assertTrue("on by default, as the uploads take it", onlyWifi.isChecked());
		// The switch is turned off and then checked after a fresh log-in, so the setting has to
		// persist beyond the session.
		onlyWifi.performClick();
		Activity login = Flow.logOut(home);
		Flow.type(login, R.id.et_password, "secret");
		Flow.click(login, R.id.btn_login);
		home = Flow.next(login, HomeActivity.class);
		assertFalse(((CheckBox) home.findViewById(R.id.cb_wifi_switch)).isChecked());
	}

	@Test
	public void schoolInfoIsSavedInTheRightFields() throws Exception {
		HomeActivity home = Flow.home();
		Flow.click(home, R.id.ll_schoolInfo);
		Activity school = Flow.next(home, ChangeSchoolInfoActivity.class);
		// The account starts with this province, city and district.
		assertEquals("北京市,北京市,海淀区", Flow.text(school, R.id.tv_city));
		Flow.click(school, R.id.ll_city);
		// Province, city and district come from three stacked picker screens, and their results
		// are handed back innermost first, so each parent receives its child's choice before
		// returning its own.
		Activity province = Flow.tapRow(Flow.next(school, ProCityDistrictListActivity.class), "上海市");
		Activity city = Flow.tapRow(Flow.next(province, ProCityDistrictListActivity.class), "上海市");
		Activity district = Flow.tapRow(Flow.next(city, ProCityDistrictListActivity.class), "徐汇区");
		Flow.returnResult(city, district);
		Flow.returnResult(province, city);
		Flow.returnResult(school, province);
		Flow.click(school, R.id.ll_school);
		Activity schools = Flow.next(school, TextListActivity.class);
		Flow.returnResult(school, Flow.tapRow(schools, "上海市徐汇区第一小学"));
		Flow.click(school, R.id.ll_grade);
		Flow.returnResult(school, Flow.tapRow(Flow.next(school, TextListActivity.class), "五年级"));
		Flow.click(school, R.id.btn_next);
		final String saved = school.getString(R.string.schoolInfo_change_success);
		// Success is shown in a dialog's tv_content rather than a toast, and the save is
		// asynchronous, so the test polls until that dialog shows the expected text.
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TextView tip = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
				return tip != null && saved.equals(tip.getText().toString());
			}
		});
		// The dialog's OK button is what closes the school screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(school.isFinishing());
		JSONObject user = savedUser("secret");
		// Each choice must land in its own field: province, city, area, school and year.
		assertEquals("上海市", user.getString("province"));
		assertEquals("上海市", user.getString("city"));
		assertEquals("徐汇区", user.getString("area"));
		assertEquals("上海市徐汇区第一小学", user.getString("school"));
		assertEquals("五年级", user.getString("year"));
	}

	@Test
	public void schoolPickerAsksForAnAreaTheListLacks() throws Exception {
		HomeActivity home = Flow.home();
		// Only the in-memory login user is changed, so the school list is asked for an area it
		// does not hold.
		CTJApp.getInstance().getLoginUser().setArea("新区"); // saved under a name the local area list does not hold
		Flow.click(home, R.id.ll_schoolInfo);
		Activity school = Flow.next(home, ChangeSchoolInfoActivity.class);
		Flow.click(school, R.id.ll_school);
		assertEquals(school.getString(R.string.area_empty_tip), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareThenLogOut() throws Exception {
		HomeActivity home = Flow.home();
		Flow.click(home, R.id.ll_share);
		// Sharing only shows a toast with the app's name.
		assertEquals(home.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
		Flow.logOut(home);
		assertTrue(home.isFinishing());
	}

	/** Presses the title bar's save button and waits until the stand-in took the change and the screen closed. */
	private static void save(final Activity screen) throws Exception {
		// btn_next is the title bar's save button on each screen that save() is used with.
		Flow.click(screen, R.id.btn_next);
		Flow.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return screen.isFinishing();
			}
		});
	}

	private static String userName() {
		return CTJApp.getInstance().getLoginUser().getUserName();
	}

	/**
	 * The backend's login response lists the user under tdUserInfoList, and the first entry is the
	 * account.
	 */
	private static JSONObject savedUser(String password) throws Exception {
		return Flow.post("/url_login", "userName", userName(), "passwd", password).getJSONArray("tdUserInfoList")
				.getJSONObject(0);
	}
}
