/*
 * Screen for changing the logged-in user's email, submitted with the title bar's right button,
 * which is labelled save. onClick checks that the input is non-empty and passes
 * CommonUtil.isEmail, then changeEmail sends the whole profile to the profile-change URL with only
 * the email replaced. On a success code the cached login user gets the new email, a tip dialog is
 * shown and the screen closes; on any other code nothing further happens here.
 */
package com.lannora.ctj_android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.parser.BaseParser;
import com.lannora.ctj_android.utils.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//修改信息--修改邮箱
public class ChangeEmailActivity extends BaseActivity {
	public static final String EMAIL = "LoginEmail";
	private EditText email;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_changeemail);
		setTitle(R.string.str_perChangeEmail);
	}

	@Override
	protected void setTitleTextOrBgImage(Button lfBtn, Button rtBtn,ImageButton leftImg, ImageButton rightImg) {
		leftImg.setVisibility(View.VISIBLE);
		rtBtn.setVisibility(View.VISIBLE);
		leftImg.setImageResource(R.drawable.selector_top_arrow_left);
		rtBtn.setText(R.string.str_save);
	}

	@Override
	protected void findView() {
		email = (EditText) findViewById(R.id.email);
	}

	@Override
	protected void setListener() {
		// Only the right title button gets this listener here, and onClick acts only on a view
		// whose id is btn_next.
		mTitleBar.getRightButtonView().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			String emailStr = email.getText().toString();
			if(emailStr.equals("")){
				Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				return;
			}else if(!CommonUtil.isEmail(emailStr)){
				Toast.makeText(this, "\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				return;
			}else{
				changeEmail();//服务器提交数据，修改邮箱
			}
			break;
		}
	}
	/**
	 * 服务器提交数据
	 */
	private void changeEmail(){
		// The input is read again at submit time and captured as final, so the callback stores the
		// same value that was sent.
		final String emailStr = email.getText().toString();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_change_perinfo;
		reqVo.requestDataMap = hashMap;
				// Every other field comes from the cached login user, including the stored
				// password as both passwd and passwdRe, so the server receives a full profile in
				// which only email differs.
				hashMap.put("userId",CTJApp.getInstance().getLoginUser().getUserId());
				hashMap.put("userName",CTJApp.getInstance().getLoginUser().getUserName());
				hashMap.put("email",emailStr);
				hashMap.put("passwd",CTJApp.getInstance().getLoginUser().getPassword());
				hashMap.put("province",CTJApp.getInstance().getLoginUser().getProvince());
				hashMap.put("passwdRe",CTJApp.getInstance().getLoginUser().getPassword());
				hashMap.put("city",CTJApp.getInstance().getLoginUser().getCity());
				hashMap.put("areaCode",CTJApp.getInstance().getLoginUser().getArea());//区域
				hashMap.put("schoolName",CTJApp.getInstance().getLoginUser().getSchool());
				hashMap.put("phoneCode",CTJApp.getInstance().getLoginUser().getSerialNumber());
				hashMap.put("grade",CTJApp.getInstance().getLoginUser().getSchoolGradeId());
		reqVo.jsonParser = new BaseParser<String>() {
			@Override
			public String parseJSON(String json) throws JSONException {
				JSONObject jsonObj = new JSONObject(json);
				// getString throws JSONException when RESP_CODE is missing.
				String resp_code = jsonObj.getString("RESP_CODE");
				// Any of the three success spellings is normalised to "0"; every other code
				// becomes null.
				if(resp_code != null && (resp_code.equals("0") || resp_code.equals("00") || resp_code.equals("0000"))){
					return "0";
				}
				return null;
			}
		};
		getDataFromServer(reqVo, new DataCallback<String>() {

			@Override
			public void processData(String respCode, boolean success) {
				// On success the cached user is updated before finish, so later screens see the
				// new email.
				if("0".endsWith(respCode)){
					CTJApp.getInstance().getLoginUser().setEmail(emailStr);
					CommonUtil.showTipDialog(ChangeEmailActivity.this, getString(R.string.email_change_success));
					finish();
				}
			}
		});
		
		
	}

	@Override
	protected void doLogic() {
		
	}

}
