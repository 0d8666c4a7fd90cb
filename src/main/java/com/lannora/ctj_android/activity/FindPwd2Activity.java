/*
 * Second password-recovery step. It takes the userId passed from FindPwd1Activity, checks that the
 * SMS code and both password fields are filled and that the passwords match, then posts userId,
 * the SMS code and the new password. A success reply shows a tip dialog whose button opens
 * LoginActivity and closes this screen.
 */
package com.lannora.ctj_android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.dialog.TipDialog;
import com.lannora.ctj_android.parser.BaseParser;
import com.lannora.ctj_android.utils.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码的第二步
 * */
public class FindPwd2Activity extends BaseActivity {

	private String userId;   //找回密码第一步服务器返回的  用户Id
	private EditText et_sms_verifycode;  //输入短信验证码
	private EditText et_newpwd;
	private EditText et_re_passwd;
	private Button btn_ok;
	private EditText et_verifycode;
	private TipDialog dialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			finishFindPwd();
			break;

		default:
			break;
		}
	}

	/**
	 * 结束密码修改
	 */
	private void finishFindPwd() {
		String smsVerifycode = et_sms_verifycode.getText().toString();
		String newpwd = et_newpwd.getText().toString();
		String repasswd = et_re_passwd.getText().toString();
		// The checks run in field order and stop at the first failure, so only one toast is shown
		// per tap.
		if(TextUtils.isEmpty(smsVerifycode)) {
			CommonUtil.showShortToast(this, getString(R.string.sms_veritifycode_empty));
			return;
		}
		if(TextUtils.isEmpty(newpwd)) {
			CommonUtil.showShortToast(this, getString(R.string.new_passwd_empty));
			return;
		}
		if(TextUtils.isEmpty(repasswd)) {
			CommonUtil.showShortToast(this, getString(R.string.new_re_passwd_empty));
			return;
		}
		// The comparison is exact, so a difference in case or a trailing space counts as a
		// mismatch.
		if(!newpwd.equals(repasswd)) {
			CommonUtil.showShortToast(this, getString(R.string.passwd_nothesame_empty));
			return;
		}
		
		HashMap<String, String> hashMap = new HashMap<String, String>();
		RequestVo reqVo=new RequestVo();
		reqVo.requestUrl=R.string.url_findpwd2;
		reqVo.requestDataMap=hashMap;   //请求参数
		hashMap.put("userId", userId);
		hashMap.put("passMessage", smsVerifycode);
		hashMap.put("passwdNew", newpwd);
		
		reqVo.jsonParser=new BaseParser<String>() {

			@Override
			public String parseJSON(String jsonStr) throws JSONException {
				// Any of the codes 0, 00 or 0000 is reduced to "0"; every other code gives null. A
				// reply without RESP_CODE makes getString throw JSONException.
				JSONObject json=new JSONObject(jsonStr);
				String responseCode = json.getString("RESP_CODE");
				if(responseCode!=null&&(responseCode.equals("0")||responseCode.equals("00")||responseCode.equals("0000"))){
					return "0";
				}
				return null;
			}
		};
		getDataFromServer(reqVo, new DataCallback<String>() {

			@Override
			public void processData(String data, boolean isSuccess) {
				// Only the parser's "0" result opens the success dialog.
				if("0".endsWith(data)) {
					dialog = CommonUtil.showTipDialog(FindPwd2Activity.this,
							getString(R.string.passwd_change_success), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startAct(LoginActivity.class);
									FindPwd2Activity.this.finish();
								}
							});
				}
			}
		});
	}

	@Override
	protected void loadLayout() {
		setTitle(getString(R.string.findpwd));
		setContentView(R.layout.activity_findpwd2);
	}

	@Override
	protected void findView() {
		et_sms_verifycode = (EditText) findViewById(R.id.et_sms_verifycode);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_re_passwd = (EditText) findViewById(R.id.et_re_passwd);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}

	@Override
	protected void setListener() {
		btn_ok.setOnClickListener(this);
	}

	@Override
	protected void doLogic() {
		// Requires the userId extra put by FindPwd1Activity; for an intent without extras,
		// getExtras returns null here.
		userId = getIntent().getExtras().getString("userId");
	}

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftButtonView.setVisibility(View.VISIBLE);
		rightButtonView.setVisibility(View.VISIBLE);
		leftButtonView.setText(getString(R.string.pre_step));
	}

}
