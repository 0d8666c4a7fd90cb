/*
 * Screen for changing the logged-in user's phone number, built the same way as the email screen.
 * onClick rejects an empty entry or one that fails CommonUtil.isMobileNO, then changePhonenum
 * posts the full cached profile to the profile-change URL with phoneCode replaced by the input. A
 * success code stores the number as the cached user's serial number, shows a tip dialog and closes
 * the screen.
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

//修改信息--修改电话号码
public class ChangePhonenumActivity extends BaseActivity {
private EditText phonenum;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_changephonenum);
		setTitle(R.string.str_perChangePhonenum);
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
		phonenum = (EditText) findViewById(R.id.phonenum);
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
			String phonenumStr = phonenum.getText().toString();
			if(phonenumStr.equals("")){
				Toast.makeText(this, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				return;
			}else if(!CommonUtil.isMobileNO(phonenumStr)){
				Toast.makeText(this, "\ufffd\ufffd\u01f0\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u0237\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
				return;
			}else{
				changePhonenum();//上传数据到服务器
			}
			break;
		}
	}
	/**
	 * 服务器提交数据
	 */
	private void changePhonenum(){
		// The input is read again at submit time and captured as final, so the callback caches the
		// same number that was sent.
		final String phonenumStr = phonenum.getText().toString();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_change_perinfo;
		reqVo.requestDataMap = hashMap;
				// Every field except phoneCode comes from the cached login user, including the
				// stored password as both passwd and passwdRe.
				hashMap.put("userId",CTJApp.getInstance().getLoginUser().getUserId());
				hashMap.put("userName",CTJApp.getInstance().getLoginUser().getUserName());
				hashMap.put("email",CTJApp.getInstance().getLoginUser().getEmail());
				hashMap.put("passwd",CTJApp.getInstance().getLoginUser().getPassword());
				hashMap.put("province",CTJApp.getInstance().getLoginUser().getProvince());
				hashMap.put("passwdRe",CTJApp.getInstance().getLoginUser().getPassword());
				hashMap.put("city",CTJApp.getInstance().getLoginUser().getCity());
				hashMap.put("areaCode",CTJApp.getInstance().getLoginUser().getArea());//区域
				hashMap.put("schoolName",CTJApp.getInstance().getLoginUser().getSchool());
				// The number is sent as phoneCode, the key the other profile screen fills from
				// getSerialNumber.
				hashMap.put("phoneCode",phonenumStr);
				hashMap.put("grade",CTJApp.getInstance().getLoginUser().getSchoolGradeId());
		reqVo.jsonParser = new BaseParser<String>() {
			@Override
			public String parseJSON(String json) throws JSONException {
				JSONObject jsonObj = new JSONObject(json);
				String resp_code = jsonObj.getString("RESP_CODE");
				// Success codes 0, 00 and 0000 are normalised to "0"; any other code gives null,
				// and a missing RESP_CODE makes getString throw JSONException.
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
					// Cached as the serial number because that getter is what later profile
					// submissions read back for phoneCode.
					CTJApp.getInstance().getLoginUser().setSerialNumber(phonenumStr);
					CommonUtil.showTipDialog(ChangePhonenumActivity.this, getString(R.string.phonenum_change_success));
					finish();
				}
			}
		});
		
	}

	@Override
	protected void doLogic() {
		
	}

}
