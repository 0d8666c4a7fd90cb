/*
 * Shows the about screen, where tapping the update entry sends the app's version to the update
 * endpoint. The parsed reply's code, download URL and new version are stored in Preference. A code
 * of "1" posts an empty message to handler, which opens an update prompt whose OK button starts a
 * download from the stored URL. Any other code shows a toast saying the app is current. The
 * runnable sends the same request but has no toast.
 */
package com.lannora.ctj_android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.parser.UpdateInfoParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.L;
import com.lannora.ctj_android.utils.Preference;
import com.lannora.ctj_android.utils.UpdateManager;

import java.util.HashMap;
import java.util.Map;

public class About extends BaseActivity {

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView,
			ImageButton leftImgButtonView, ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_about);
		setTitle(R.string.str_perAbout);
	}

	/**
	 * This is the only clickable view set up here, and its click runs the update check in onClick.
	 */
	private TextView about_update;

	@Override
	protected void findView() {
		about_update = (TextView) findViewById(R.id.about_update);
	}

	@Override
	protected void setListener() {
		about_update.setOnClickListener(this);
	}

	@Override
	protected void doLogic() {
		
	}

	/**
	 * Any message opens the prompt and its content is ignored. The download URL is read from
	 * Preference only when OK is pressed, so it is the value the callback stored before sending
	 * the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 弹框等相关处理
			AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
			final View view = View.inflate(getApplicationContext(), R.layout.dialog_confirm, null);
			final Button btn_ok = (Button)view.findViewById(R.id.btn_ok);
			final Button btn_cancel = (Button)view.findViewById(R.id.btn_cancel);
			((TextView)view.findViewById(R.id.tv_content)).setText(R.string.ui_unforce_update);
			btn_ok.setText(R.string.ui_update_now);
			btn_cancel.setText(R.string.ui_update_later);
			((TextView)view.findViewById(R.id.tv_title)).setText("软件版本更新");
			builder.setView(view);
			final Dialog dialog = builder.create();
			// The dialog is built on the application context rather than the activity, and its
			// window is given the system alert type before show().
			dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_ALERT));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				
						UpdateManager.getUpdateManager().showDownloadDialog(getApplicationContext(),
								Preference.getString("down_apk_url", ""));

						dialog.dismiss();
				}
			});
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	};

	/**
	 * Sends the same request as onClick, but when the code is not "1" it only stores the values
	 * and shows nothing.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Map<String, String> hashMap = new HashMap<String, String>();
			hashMap.put("systemC", "1");
			hashMap.put("systemVersion", CommonUtil.getCurrentVersion(About.this));
			RequestVo reqVo = new RequestVo();
			reqVo.requestUrl = R.string.url_update_client;
			reqVo.requestDataMap = hashMap;
			reqVo.jsonParser = new UpdateInfoParser();
			getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {
				@Override
				public void processData(Map<String, Object> updateInfo, boolean success) {
					if (updateInfo != null) {
						// The code, URL and version are stored before the message is sent, because
						// the handler reads the URL back from Preference.
						Preference.putString("code", (String) updateInfo.get("code"));
						Preference.putString("down_apk_url", (String) updateInfo.get("versionUrl"));
						Preference.putString("version", (String) updateInfo.get("sysVersionNew"));
						if (((String) updateInfo.get("code")).equals("1")) {
							handler.sendEmptyMessage(0);
						}

					}
				}
			}, R.string.search_version);
		}
	};

	@Override
	public void onClick(View v) {
		L.v("关于", "版本更新action");
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("systemC", "1");
		hashMap.put("systemVersion", CommonUtil.getCurrentVersion(this));
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_update_client;
		reqVo.requestDataMap = hashMap;
		reqVo.jsonParser = new UpdateInfoParser();
		getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {
			@Override
			public void processData(Map<String, Object> updateInfo, boolean parseOK) {
				// A null result changes nothing and shows no message.
				if (updateInfo != null) {
					Preference.putString("code", (String) updateInfo.get("code"));
					Preference.putString("down_apk_url", (String) updateInfo.get("versionUrl"));
					Preference.putString("version", (String) updateInfo.get("sysVersionNew"));
					// A code of "1" means a newer version is offered, and the reply is expected to
					// contain "code".
					if (((String) updateInfo.get("code")).equals("1")) {
						handler.sendEmptyMessage(0);
					} else {
						CommonUtil.showShortToast(About.this, R.string.str_about_lastest);
					}
				}
			}
		}, R.string.search_version);
	}
}
