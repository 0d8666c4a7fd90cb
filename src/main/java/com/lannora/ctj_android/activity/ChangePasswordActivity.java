/*
 * Screen for changing the logged-in user's password. onClick requires all three fields, shows
 * wrongMsg when the new entry and its repeat differ, and compares the old entry with the password
 * cached on the login user before calling changePwd. changePwd posts the user id, an empty
 * passMessage and the new password to the url_findpwd2 endpoint. A success code updates the cached
 * password, shows a tip dialog and finishes.
 */
package com.lannora.ctj_android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.parser.BaseParser;
import com.lannora.ctj_android.utils.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//修改信息--修改密码
public class ChangePasswordActivity extends BaseActivity {
	private EditText oldPassword;
	private EditText newPassword;
	private EditText reNewPasswoed;
	private TextView wrongMsg;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_changepassword);
		setTitle(R.string.str_perChangeWord);
	}

	@Override
	protected void setTitleTextOrBgImage(Button lfBtn, Button rtBtn,
			ImageButton leftImg, ImageButton rightImg) {
		leftImg.setVisibility(View.VISIBLE);
		rtBtn.setVisibility(View.VISIBLE);
		leftImg.setImageResource(R.drawable.selector_top_arrow_left);
		rtBtn.setText(R.string.str_save);
	}

	@Override
	protected void findView() {
		oldPassword = (EditText) findViewById(R.id.old_pwd);
		newPassword = (EditText) findViewById(R.id.new_pwd);
		reNewPasswoed = (EditText) findViewById(R.id.renew_pwd);
		wrongMsg = (TextView) findViewById(R.id.wrongmsg);
	}

	@Override
	protected void setListener() {
		mTitleBar.getRightButtonView().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String oldPwd = oldPassword.getText().toString();
			String newPwd = newPassword.getText().toString();
			String renewPwd = reNewPasswoed.getText().toString();
			// The checks run in order and stop at the first failure, so a mismatch is reported
			// before the old password is compared.
			if(oldPwd.equals("") || newPwd.equals("") || renewPwd.equals("")){
				Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				return;
			}else if(!newPwd.equals(renewPwd)){
				wrongMsg.setVisibility(View.VISIBLE);
			}else if(!oldPwd.equals(CTJApp.getInstance().getLoginUser().getPassword())){
				Toast.makeText(this, "\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\udb4e\udc63\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
			}else
				changePwd();//修改密码
			break;
		}
	}
	/**
	 * 修改密码
	 */
	private void changePwd(){
		// Captured as final so the success callback caches exactly the value that was sent.
		final String newPwd = newPassword.getText().toString();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_findpwd2;
		reqVo.requestDataMap = hashMap;
				hashMap.put("userId",CTJApp.getInstance().getLoginUser().getUserId());
				hashMap.put("passMessage", "");
				hashMap.put("passwdNew",newPwd);
		reqVo.jsonParser = new BaseParser<String>() {
			@Override
			public String parseJSON(String json) throws JSONException {
				JSONObject jsonObj = new JSONObject(json);
				String resp_code = jsonObj.getString("RESP_CODE");
				// RESP_CODE values 0, 00 and 0000 all map to "0"; getString throws JSONException
				// if the key is absent.
				if(resp_code != null && (resp_code.equals("0") || resp_code.equals("00") || resp_code.equals("0000"))){
					return "0";
				}
				return null;
			}
		};
		getDataFromServer(reqVo, new DataCallback<String>() {

			@Override
			public void processData(String respCode, boolean success) {
				if("0".endsWith(respCode)){
					// Updating the cache keeps later local old-password checks, and the profile
					// screens that send the cached password, in step with the new value.
					CTJApp.getInstance().getLoginUser().setPassword(newPwd);
					CommonUtil.showTipDialog(ChangePasswordActivity.this, getString(R.string.passwd_change_success));
					finish();
				}
			}
		});
		
	}

	@Override
	protected void doLogic() {
		
	}

}
