/*
 * Checks the server for a newer app version on a background thread and, when the server reports
 * one, offers it in a system-level dialog. onStartCommand starts the runnable, which posts the
 * current version and stores the returned code, download URL and new version in Preference. It
 * sends an empty message to the handler only when the code is "1"; otherwise it stops the service
 * at once. The handler, created with the service on the main thread, builds the dialog there.
 * Either button stops the service, and "update now" first hands the stored download URL to
 * UpdateManager.
 */
package com.lannora.ctj_android.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.parser.UpdateInfoParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Constant;
import com.lannora.ctj_android.utils.NetUtil;
import com.lannora.ctj_android.utils.Preference;
import com.lannora.ctj_android.utils.UpdateManager;

import java.util.HashMap;
import java.util.Map;

public class VersionService extends Service{
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getApplicationContext());
			View view = View.inflate(getApplicationContext(), R.layout.dialog_confirm, null);
			final Button btn_ok=(Button) view.findViewById(R.id.btn_ok);
		    final Button btn_cancel=(Button) view.findViewById(R.id.btn_cancel);
		    TextView tv_content=(TextView) view.findViewById(R.id.tv_content);
		    tv_content.setText(R.string.ui_unforce_update);
		    btn_ok.setText(R.string.ui_update_now);
		    btn_cancel.setText(R.string.ui_update_later);
		    TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
		    tv_title.setText("\ufffd\ufffd\ufffd\ufffd\u6c7e\ufffd\ufffd\ufffd\ufffd");
		    builder.setView(view);
			final Dialog dialog = builder.create();
			// A system alert window type lets the dialog appear from the application context,
			// which has no activity window to attach to.
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download URL is the value the runnable stored under Constant.DOWNURL, or
					// an empty string if none was stored.
					UpdateManager.getUpdateManager().showDownloadDialog(getApplicationContext(), Preference.getString(Constant.DOWNURL, ""));
					VersionService.this.stopSelf();
					dialog.dismiss();
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					VersionService.this.stopSelf();
					dialog.dismiss();
				}
			});
		}
	};
	
	public IBinder onBind(Intent intent) {
		return null;
	}
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(runnable).start();
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Map<String, Object> data = null;
			Map<String, String> requestData = new HashMap<String, String>();
			requestData.put("systemC", "1");
			requestData.put("systemVersion", CommonUtil.getCurrentVersion(VersionService.this));
			RequestVo requestVo = new RequestVo();
			requestVo.requestUrl = R.string.url_update_client;
			requestVo.requestDataMap =requestData;
			requestVo.jsonParser = new UpdateInfoParser();
			// The server address and port come from preferences and fall back to string resources.
			String ip = Preference.getString("IPADDRESS", VersionService.this.getString(R.string.ipaddress));
			String port = Preference.getString("PORT", VersionService.this.getString(R.string.port));
		    data = (Map<String, Object>) NetUtil.post(VersionService.this, requestVo, ip, port);
			if (data != null){
			    Preference.putString(Constant.CODE, (String)data.get("code"));
			    Preference.putString(Constant.DOWNURL, (String)data.get("versionUrl"));
			    Preference.putString(Constant.VERSION, (String)data.get("sysVersionNew"));
			    // Only code "1" shows the dialog. The return skips stopSelf, so the service stays
			    // alive until a dialog button stops it.
			    if (((String) data.get(Constant.CODE)).equals("1")){
			    	handler.sendEmptyMessage(0);
			    	return;
			    }
			}
			stopSelf();
		}
	};
}
