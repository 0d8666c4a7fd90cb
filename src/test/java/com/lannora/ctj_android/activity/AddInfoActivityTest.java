/*
 * Registers an account with no profile and logs it in, which leads to AddInfoActivity. One test
 * fills the area through three nested pickers. It sets the school both by typing a name and by
 * searching and tapping a row, then picks the grade. Each picker's result is handed back by hand
 * before finishing to Home. The other test presses back and confirms the dialog, which leads to
 * the log-in screen.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** First log-in: the profile form (area, school, grade) leads to Home; back asks to confirm. */
@RunWith(RobolectricTestRunner.class)
public class AddInfoActivityTest {

	@Test
	public void filledProfileLeadsHome() throws Exception {
		Activity info = firstLogin();
		Flow.click(info, R.id.ll_area);
		Activity province = Flow.next(info, ProCityDistrictListActivity.class);
		Flow.tapRow(province, "北京市");
		Activity city = Flow.next(province, ProCityDistrictListActivity.class);
		Flow.tapRow(city, "北京市");
		Activity district = Flow.next(city, ProCityDistrictListActivity.class);
		Flow.tapRow(district, "海淀区");
		// Results go back innermost first: district to the city screen, city to the province
		// screen, then province to the form, which then shows the three names joined by commas.
		Flow.returnResult(city, district);
		Flow.returnResult(province, city);
		Flow.returnResult(info, province);
		assertEquals("北京市,北京市,海淀区", Flow.text(info, R.id.tv_area));

		Flow.click(info, R.id.ll_school);
		Activity schools = Flow.next(info, TextListActivity.class);
		// A school name typed and confirmed with bt_schoolname is taken as entered, without a list
		// choice.
		Flow.type(schools, R.id.et_schoolname, "海淀区育英学校");
		Flow.click(schools, R.id.bt_schoolname);
		Flow.returnResult(info, schools);
		assertEquals("海淀区育英学校", Flow.text(info, R.id.tv_school));
		Flow.click(info, R.id.ll_school);
		schools = Flow.next(info, TextListActivity.class);
		// The search for 中学 leaves exactly one school, the row tapped next.
		Flow.type(schools, R.id.et_search, "中学");
		Flow.click(schools, R.id.ibtn_search);
		assertEquals(1, ((ListView) schools.findViewById(R.id.lv_text)).getAdapter().getCount());
		Flow.tapRow(schools, "北京市海淀区第一中学");
		Flow.returnResult(info, schools);
		assertEquals("北京市海淀区第一中学", Flow.text(info, R.id.tv_school));

		Flow.click(info, R.id.ll_grade);
		Activity grades = Flow.next(info, TextListActivity.class);
		Flow.tapRow(grades, "三年级");
		Flow.returnResult(info, grades);
		Flow.click(info, R.id.btn_finish);
		Flow.next(info, HomeActivity.class);
	}

	@Test
	public void backAsksToConfirm() throws Exception {
		Activity info = firstLogin();
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(info.isFinishing());
		// OK in the confirm dialog finishes the form and starts the log-in screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Flow.next(info, LoginActivity.class);
		assertTrue(info.isFinishing());
	}

	/** A new account (profile not filled yet) logs in through the log-in screen. */
	private static Activity firstLogin() throws Exception {
		Flow.backend();
		String name = Flow.uniqueName("f");
		// Registering without /url_updateUserInfo leaves the profile empty, and that sends this
		// log-in to AddInfoActivity rather than Home.
		Flow.post("/url_register", "userName", name, "passwd", "secret");
		Activity login = Flow.launch();
		Flow.type(login, R.id.et_username, name);
		Flow.type(login, R.id.et_password, "secret");
		Flow.click(login, R.id.btn_login);
		return Flow.next(login, AddInfoActivity.class);
	}
}
