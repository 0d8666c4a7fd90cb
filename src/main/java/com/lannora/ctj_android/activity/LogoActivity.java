/*
 * Splash screen: shows the logo layout, sets up Umeng MobclickAgent (manual page tracking, online
 * config refresh, debug mode), and after 1500 ms opens LoginActivity and finishes itself.
 */
package com.lannora.ctj_android.activity;

import android.os.Handler;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;
import com.umeng.analytics.MobclickAgent;

/**
 * LOGO界面
 * 
 */
public class LogoActivity extends BaseActivity {
	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView, ImageButton rightImgButtonView) {

	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_logo);

		// 禁止默认的页面统计方式
		MobclickAgent.openActivityDurationTrack(false);
		// 强制更新参数设置
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setDebugMode(true);
		// Finishing after startAct keeps the splash out of the back stack.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startAct(LoginActivity.class);

				finish();
			}
		}, 1500);
	}

	@Override
	protected void findView() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void doLogic() {

	}

}
