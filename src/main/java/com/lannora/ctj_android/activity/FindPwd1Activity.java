/*
 * First password-recovery step. It loads a captcha image together with a server token, then sends
 * the typed account and code and passes the returned value to FindPwd2Activity as userId.
 * gainRandCode runs in doLogic and again on each tap of the image, replacing randomCode each time.
 * nextStep refuses to send until that token has arrived.
 */
package com.lannora.ctj_android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.parser.FindPwd1Parser;
import com.lannora.ctj_android.parser.RandCodeParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.ImageUrlLoaderNoCache;
import com.lannora.ctj_android.utils.L;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码第一界面
 */
public class FindPwd1Activity extends BaseActivity {

	private EditText et_phonenumber;
	private EditText et_verifycode;//输入的验证码
	private ImageView iv_randcode;   //展示服务器发送过来的验证码
	private String randomCode;    //服务器发送过来的验证码标识（验证码只在图片上，由服务器核对）

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_randcode:
			gainRandCode();
			break;
		case R.id.btn_next:
			nextStep();
			break;

		default:
			break;
		}
	}

	/**
	 * Passes the value that FindPwd1Parser produced to the next screen under the key userId.
	 */
	private DataCallback<String> findpwd1callBack = new DataCallback<String>() {

		@Override
		public void processData(String data, boolean isSuccess) {
			Bundle bundle=new Bundle();
			bundle.putString("userId", data);
			L.v("FindPwd1Activity-->>>>", "paramObject::"+data);
			startAct(FindPwd2Activity.class,bundle);
		}
	};

	/**
	 * 下一步
	 */
	private void nextStep() {
		String phonenumber = et_phonenumber.getText().toString();   //用户名/手机/邮箱
		String verifycode = et_verifycode.getText().toString();    //输入的 验证码
        // The checks run in order and stop at the first empty value, so each tap shows at most one
        // toast.
        if(TextUtils.isEmpty(phonenumber)) {
        	CommonUtil.showShortToast(this, getString(R.string.username_phonenumber_empty_tip));
        	return;
        }
        if(TextUtils.isEmpty(verifycode)) {
        	CommonUtil.showShortToast(this, getString(R.string.right_veritifycode_empty_tip));
        	return;
        }
        // gainRandCode is the only setter of randomCode, so an empty value means the captcha
        // request has not answered yet.
        if(TextUtils.isEmpty(randomCode)) {
        	CommonUtil.showShortToast(this, getString(R.string.gaining_veritifycode));
        	return ;
        }
        
        HashMap<String, String> hashMap = new HashMap<String, String>();
		RequestVo reqVo=new RequestVo();
		reqVo.requestUrl=R.string.url_findpwd1;
		reqVo.requestDataMap=hashMap;   //请求参数
		// The single input goes out as userName, phoneCode and email alike, leaving the server to
		// match it against any of the three.
		hashMap.put("userName", phonenumber);
		hashMap.put("phoneCode", phonenumber);
		hashMap.put("email", phonenumber);
		hashMap.put("randomCode", randomCode);
		hashMap.put("identifyCode", verifycode);
		reqVo.jsonParser=new FindPwd1Parser();
		getDataFromServer(reqVo, findpwd1callBack);
	}

	@Override
	protected void loadLayout() {
		setTitle(getString(R.string.findpwd));
		setContentView(R.layout.activity_findpwd1);
	}

	@Override
	protected void findView() {
		et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
		et_verifycode = (EditText) findViewById(R.id.et_verifycode);
		iv_randcode = (ImageView) findViewById(R.id.iv_randcode);
	}

	@Override
	protected void setListener() {
		iv_randcode.setOnClickListener(this);
	}

	@Override
	protected void doLogic() {
		gainRandCode();
	}

	/**
	 * 获取验证码
	 */
	private void gainRandCode() {
		// Sent with an empty parameter map. The reply gives a relative image path and the token
		// that the typed code is checked against.
		RequestVo reqVo=new RequestVo();
		reqVo.requestUrl=R.string.url_randcode;
		reqVo.requestDataMap = new HashMap<String, String>();
		reqVo.jsonParser = new RandCodeParser();
		getDataFromServer(reqVo, new DataCallback<Map<String,String>>() {

			@Override
			public void processData(Map<String, String> retMap,boolean success) {
				String randomCodePath = retMap.get("randomCodePath");
				randomCode = retMap.get("randomCode");
				randomCodePath = "http://"+getString(R.string.ipaddress)+":"+getString(R.string.port)+"/"+randomCodePath;
				L.v("FindPwd1Activity-->>", "randomCodePath::"+randomCodePath+"  randomCode::"+randomCode);
				ImageUrlLoaderNoCache imageloader = new ImageUrlLoaderNoCache();
				imageloader.loadImage(FindPwd1Activity.this, randomCodePath, iv_randcode);
			}
		});
		
	}

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftButtonView.setVisibility(View.VISIBLE);
		rightButtonView.setVisibility(View.VISIBLE);
		leftButtonView.setText(getString(R.string.pre_step));
		rightButtonView.setText(getString(R.string.next_step));
		// The right title button is labelled as the next step and routed to onClick.
		rightButtonView.setOnClickListener(this);		
	}

}
