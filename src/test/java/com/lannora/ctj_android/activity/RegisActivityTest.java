/*
 * Tests registration started from the log-in screen. A valid account is registered and, once its
 * result is handed back, the log-in screen moves on to AddInfoActivity. A second test checks that
 * a password mismatch, an unticked agreement box and a too-long user name each stop registration
 * with a toast, in that order, while the screen stays open.
 */
package com.lannora.ctj_android.activity;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.CheckBox;

import com.lannora.ctj_android.Flow;
import com.lannora.ctj_android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register from the log-in screen: its checks, then the new account logs in (first time: the profile). */
@RunWith(RobolectricTestRunner.class)
public class RegisActivityTest {

	@Test
	public void newAccountLogsIn() throws Exception {
		Activity login = Flow.launch();
		Flow.click(login, R.id.btn_register);
		Activity regis = Flow.next(login, RegisActivity.class);
		Flow.type(regis, R.id.et_user, Flow.uniqueName("r"));
		Flow.type(regis, R.id.et_passwd, "pw1");
		Flow.type(regis, R.id.et_re_passwd, "pw1");
		((CheckBox) regis.findViewById(R.id.cb_red)).setChecked(true);
		Flow.click(regis, R.id.btn_finish);
		Flow.waitForToast("注册成功");
		// Handing the result back makes the log-in screen log the new account in; on a first
		// log-in it opens the profile screen.
		Flow.returnResult(login, regis);
		Flow.next(login, AddInfoActivity.class);
	}

	@Test
	public void checksStopTheRequest() throws Exception {
		Activity login = Flow.launch();
		Flow.click(login, R.id.btn_register);
		Activity regis = Flow.next(login, RegisActivity.class);
		Flow.type(regis, R.id.et_user, Flow.uniqueName("r"));
		Flow.type(regis, R.id.et_passwd, "pw1");
		Flow.type(regis, R.id.et_re_passwd, "pw2");
		Flow.click(regis, R.id.btn_finish);
		// The checks run one at a time: each one is fixed before the next failure is provoked, so
		// each expected toast comes from exactly one check.
		Flow.waitForToast("两次输入的密码不一致");
		Flow.type(regis, R.id.et_re_passwd, "pw1");
		Flow.click(regis, R.id.btn_finish);
		Flow.waitForToast("请先阅读并同意用户协议");
		Flow.type(regis, R.id.et_user, "abcdefghijklmnopqrstuvwxyz");
		((CheckBox) regis.findViewById(R.id.cb_red)).setChecked(true);
		Flow.click(regis, R.id.btn_finish);
		Flow.waitForToast("用户名太长");
		assertFalse(regis.isFinishing());
	}
}
