/*
 * Signs a user in with an account name and password, or with a QQ zone or Sina Weibo identity
 * obtained through ShareSDK, then sends the user on to the next screen. Both paths end in
 * handLogin, whose reply reaches callBack; callBack stores the user in CTJApp and then either
 * opens AddInfoActivity or fetches subjects through getSubject before opening HomeActivity.
 * Third-party results arrive in the PlatformActionListener methods and are posted through
 * UIHandler to handleMessage, which calls handLogin with a prefixed uid. The province, city and
 * district pulls form a chain: each stores its rows through ProvCityDistrictDao and only then
 * starts the next request.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.City;
import com.lannora.ctj_android.bean.District;
import com.lannora.ctj_android.bean.Province;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.bean.User;
import com.lannora.ctj_android.db.ProvCityDistrictDao;
import com.lannora.ctj_android.parser.BaseParser;
import com.lannora.ctj_android.parser.LoginParser;
import com.lannora.ctj_android.parser.SubjectListParser;
import com.lannora.ctj_android.service.VersionService;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Preference;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {

	/**
	 * View references set in findView; every handler below reads them, so they must be bound
	 * before any click or server reply arrives.
	 */
	private EditText et_username;
	private EditText et_password;
	private Button btn_register;
	private Button btn_forgetpassword;
	private Button btn_login;
	/**
	 * 是否第一次登陆
	 */
	private boolean isFirstLogin;
	/**
	 * Request code for RegisActivity; onActivityResult acts only on a RESULT_OK result that
	 * carries this code.
	 */
	private final static int REGISREQ = 0;

	/**
	 * Message codes posted through UIHandler and dispatched by handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	public void onClick(View v) {
		// Both third-party buttons initialise ShareSDK before authorize; the login button proceeds
		// only when both fields are filled.
		switch (v.getId()) {
		case R.id.ibtn_qq:
			ShareSDK.initSDK(this);
			authorize(new QZone(this));
			break;
		case R.id.ibtn_sina:
			ShareSDK.initSDK(this);
			authorize(new SinaWeibo(this));
			break;
		case R.id.btn_login:
			if (!isContentNull()) {
				// An empty uid makes handLogin leave out the uid key, so the request is a plain
				// name-and-password login.
				handLogin(et_username.getText().toString(), et_password.getText().toString(), "");
			}
			break;
		case R.id.btn_register:
			startActivityForResult(new Intent(this, RegisActivity.class), REGISREQ);
			break;
		case R.id.btn_forgetpassword:
			startAct(FindPwd1Activity.class);
			break;
		}
	}

	/**
	 * Returns true when either field is empty and shows a toast for the first empty one; the
	 * username is checked first, so with both fields empty only the username tip appears.
	 */
	private boolean isContentNull() {
		boolean flag = true;
		if (TextUtils.isEmpty(et_username.getText().toString())) {
			CommonUtil.showShortToast(this, this.getString(R.string.username_empty_tip));
		} else if (TextUtils.isEmpty(et_password.getText().toString())) {
			CommonUtil.showShortToast(this, this.getString(R.string.password_empty_tip));
		} else {
			flag = false;
		}
		return flag;
	}
	
	/**
	 * Sends the single identifier under the userName, phoneCode and email keys alike, plus passwd
	 * and an optional uid; third-party login calls this with an empty name and password and only a
	 * uid. LoginParser's result is handed to callBack.
	 */
	public void handLogin(String userName,String password,String uid) {
		HashMap<String, String> requestDateMap = new HashMap<String, String>();
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_login;
		requestDateMap.put("userName", userName);
		requestDateMap.put("phoneCode", userName);
		requestDateMap.put("email", userName);
		// The uid key is added only for a non-null, non-empty value, e.g. "qq_uid42" is sent but
		// "" is not.
		if (uid != null && !"".equals(uid)) {
			requestDateMap.put("uid", uid);
		}
		requestDateMap.put("passwd", password);
		reqVo.requestDataMap = requestDateMap;
		reqVo.jsonParser = new LoginParser();
		getDataFromServer(reqVo, callBack, R.string.loadloging, false, true);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private DataCallback<Map> callBack = new DataCallback<Map>() {
		@Override
		public void processData(Map data, boolean isSuccess) {
			// Saves whatever is currently in the username field, which findView reads back on the
			// next start.
			Preference.putString("user_name", et_username.getText().toString());
			Preference.putString("password", ""); // 密码不在本机明文保存（清掉以前存下的）

			// Only the exact string "0" counts as a first login; "1", any other value or a missing
			// key sends the user down the subject path.
			isFirstLogin = "0".equals(data.get("isFirstLogin"));
			final List<User> users = (List<User>) data.get("tdUserInfoList");
			// The login user must be set here because getSubject reads its userId.
			CTJApp.getInstance().setLoginUser(users.get(0));
			// 判断是否首次登陆
			if (!isFirstLogin) {
				Log.v("11111111111","ssssssssssssssss");
				// Copies the list into an ArrayList because Bundle.putSerializable needs a
				// Serializable value and the List interface is not one.
				ArrayList<Subject> loginSubjectList = new ArrayList<Subject>();
				List<Subject> lists = (List<Subject>) data.get("subjectList");
				loginSubjectList.addAll(lists);
				final Bundle bundle = new Bundle();
				bundle.putSerializable("LoginSubjectList", loginSubjectList);
				CTJApp.getInstance().getLoginUser().setSchoolGradeId((String) data.get("schoolGradeId"));
				// getSubject opens HomeActivity with this bundle once the subject list arrives.
				getSubject(bundle);

			} else {
				// First login: opens AddInfoActivity, closes the inherited loadingDialog and
				// finishes this screen.
				startAct(AddInfoActivity.class);
				loadingDialog.dismiss();
				finish();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs in straight away with the credentials that RegisActivity put in its result Intent.
		if (resultCode == RESULT_OK && requestCode == REGISREQ) {
			String userName = data.getStringExtra("user_name");
			String passwd = data.getStringExtra("password");
			// The username must be set before the password: setting the username fires the watcher
			// that clears the password field.
			et_username.setText(userName);
			et_password.setText(passwd);
			handLogin(userName, passwd, "");
		}
	}

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView, ImageButton rightImgButtonView) {

	}

	@Override
	protected void loadLayout() {
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}
	
	@Override
	protected void findView() {
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_forgetpassword = (Button) findViewById(R.id.btn_forgetpassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		// Prefills the last name that callBack saved.
		et_username.setText(Preference.getString("user_name", ""));
	}

	@Override
	protected void setListener() {
		btn_register.setOnClickListener(this);
		btn_forgetpassword.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		findViewById(R.id.ibtn_qq).setOnClickListener(this);
		findViewById(R.id.ibtn_sina).setOnClickListener(this);
		// Any change to the username, including a programmatic setText, clears the password
		// through beforeTextChanged.
		et_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				et_password.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	@Override
	protected void doLogic() {
		// Copies ailk_sa.db from the assets into the files directory only when the
		// IS_COPY_ADDRESS_DB flag is false and the file is not there yet.
		if (!Preference.getBoolean("IS_COPY_ADDRESS_DB", false)) {
			File file = new File(getFilesDir(), "ailk_sa.db");
			if (!file.exists()) {
				CommonUtil.copyAssertFile("ailk_sa.db", file.getAbsolutePath(), this);
			}
		}

		// A non-empty userName extra in the launching Intent replaces the prefilled name.
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String userName = extras.getString("userName");
				if (!TextUtils.isEmpty(userName)) {
					et_username.setText(userName);
				}
			}
		}

		// Returning false leaves every editor action to the default handling.
		et_username.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				return false;
			}
		});

		// 自动升级相关
		startService(new Intent(this, VersionService.class));
	}

	/**
	 * 拉取省地区数据
	 * 
	 **/
	private void pullProCityDistrictData() {
		// First step of the chain: provinces are stored, then pullCityData runs.
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_pull_all_province;
		reqVo.requestDataMap = new HashMap<String, String>();
		// The codes "0", "00" and "0000" count as success, and any other code returns null;
		// getString throws JSONException when a key is absent.
		reqVo.jsonParser = new BaseParser<List<TextListBean>>() {
			@Override
			public List<TextListBean> parseJSON(String jsonStr) throws JSONException {
				JSONObject json = new JSONObject(jsonStr);
				String response = json.getString("RESP_CODE");
				if (response != null && (response.equals("0") || response.equals("00") || response.equals("0000"))) {
					String provCodeList = json.getString("provCodeList");
					List<Province> provs = JSON.parseArray(provCodeList, Province.class);

					List<TextListBean> list = new ArrayList<TextListBean>();

					for (Province province : provs) {

						TextListBean tlb = new TextListBean();
						tlb.setId(province.getProvCode());// 列表项的标识ID
						tlb.setValue(province.getProvName());// 列表项的名称
						tlb.setUpdateTime(province.getUpdateTime());// 列表项的更新时间

						list.add(tlb);

					}
					return list;

				} else {
					return null;
				}
			}
		};

		// Whatever the parser produced is passed to insertProvince before the city request starts.
		getDataFromServer(reqVo, new DataCallback<List<TextListBean>>() {
			@Override
			public void processData(List<TextListBean> tlbs, boolean isSuccess) {
				ProvCityDistrictDao dao = new ProvCityDistrictDao();
				dao.insertProvince(tlbs);
				pullCityData();
			}
		});

	}

	/**
	 * 拉取城市数据
	 * 
	 **/
	private void pullCityData() {
		// Cities carry their provCode as parentId, linking each row to a stored province.
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_pull_all_city;
		reqVo.requestDataMap = new HashMap<String, String>();
		reqVo.jsonParser = new BaseParser<List<TextListBean>>() {
			@Override
			public List<TextListBean> parseJSON(String jsonStr) throws JSONException {

				JSONObject json = new JSONObject(jsonStr);
				String response = json.getString("RESP_CODE");
				if (response != null && (response.equals("0") || response.equals("00") || response.equals("0000"))) {
					String cityCodeList = json.getString("cityCodeList");
					
					List<TextListBean> list = new ArrayList<TextListBean>();
					List<City> citys = JSON.parseArray(cityCodeList, City.class);
					for (City city : citys) {
						TextListBean tlb = new TextListBean();
						tlb.setId(city.getCityCode());// 列表项的标识ID
						tlb.setValue(city.getCityName());// 列表项的名称
						tlb.setParentId(city.getProvCode());// 列表项的上级的ID
						tlb.setUpdateTime(city.getUpdateTime());// 列表项的更新时间
						list.add(tlb);
					}
					return list;

				} else {
					return null;
				}
			}
		};

		getDataFromServer(reqVo, new DataCallback<List<TextListBean>>() {
			@Override
			public void processData(List<TextListBean> tlbs, boolean isSuccess) {
				ProvCityDistrictDao dao = new ProvCityDistrictDao();
				dao.insertCity(tlbs);
				// Continues the chain to districts only after the cities are inserted.
				pullDistrictData();
			}
		});

	}

	/**
	 * 拉取地区数据
	 * 
	 **/
	private void pullDistrictData() {
		// Last step of the chain: each district's cityCode becomes its parentId, and nothing
		// follows the insert.
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_pull_all_district;
		reqVo.requestDataMap = new HashMap<String, String>();
		reqVo.jsonParser = new BaseParser<List<TextListBean>>() {
			@Override
			public List<TextListBean> parseJSON(String jsonStr) throws JSONException {

				JSONObject json = new JSONObject(jsonStr);
				String response = json.getString("RESP_CODE");
				if (response != null && (response.equals("0") || response.equals("00") || response.equals("0000"))) {
					String areaCodeList = json.getString("areaCodeList");
					List<TextListBean> list = new ArrayList<TextListBean>();
					List<District> districts = JSON.parseArray(areaCodeList, District.class);
					for (District district : districts) {
						TextListBean tlb = new TextListBean();
						tlb.setId(district.getAreaCode());// 列表项的标识ID
						tlb.setValue(district.getAreaName());// 列表项的名称
						tlb.setParentId(district.getCityCode());// 列表项的上级的ID
						tlb.setUpdateTime(district.getUpdateTime());// 列表项的更新时间

						list.add(tlb);
					}
					return list;

				} else {
					return null;
				}

			}
		};

		getDataFromServer(reqVo, new DataCallback<List<TextListBean>>() {
			@Override
			public void processData(List<TextListBean> tlbs, boolean isSuccess) {
				ProvCityDistrictDao dao = new ProvCityDistrictDao();
				dao.insertDistrict(tlbs);
			}
		});

	}

	/**
	 * Requests the subject list with tag "2", an empty subjectName and the login user's id. It
	 * then sets IS_COPY_ALL_SUBJECT_DATA, stores the list in CTJApp and opens HomeActivity with
	 * the login bundle.
	 */
	private void getSubject(final Bundle bundle) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tag", "2");
		hashMap.put("subjectName", "");
		hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_search_subject;
		reqVo.requestDataMap = hashMap;
		reqVo.jsonParser = new SubjectListParser();

		getDataFromServer(reqVo, new DataCallback<List<Subject>>() {
			@Override
			public void processData(List<Subject> data, boolean isSuccess) {
				Preference.putBoolean("IS_COPY_ALL_SUBJECT_DATA", true);
				CTJApp.getInstance().setOldSubjectList(data);
				startAct(HomeActivity.class, bundle);
				finish();
			}
		}, R.string.loadloging, true, false);
	}

	/**
	 * When the platform already holds a valid authorization with a stored user id, logs in
	 * directly without asking again. Otherwise it registers this class as listener and calls
	 * showUser(null), whose result arrives in onComplete.
	 */
	private void authorize(Platform plat) {

		if (plat == null) {
			return;
		}

		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (userId != null) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				if (plat.getName().equals(SinaWeibo.NAME)) {
					// The prefix keeps ids from the two platforms apart, e.g. Weibo id 12345
					// becomes "sina_uid12345".
					userId = "sina_uid" + userId;
				} else if (plat.getName().equals(QZone.NAME)) {
					userId = "qq_uid" + userId;
				}
				login(plat.getName(), userId, null);
				return;
			}
		}
		// Reached when the platform is not valid or has no stored user id.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only the user-info action leads to a login, with the same prefixes as authorize, so one
		// account yields the same uid on both paths.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			if (platform.getName().equals(SinaWeibo.NAME)) {
				login(platform.getName(), "sina_uid" + platform.getDb().getUserId(), res);
			} else if (platform.getName().equals(QZone.NAME)) {
				login(platform.getName(), "qq_uid" + platform.getDb().getUserId(), res);
			}
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// The toast is limited to the user-info action, but removeAccount below runs for any
		// action, so the next authorize starts a full authorization.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		//删除第三方平台的授权信息(包含本地授权信息和平台服务器授权信息)  
		platform.removeAccount();
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@SuppressWarnings("rawtypes")
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = userId;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOGIN:
			handLogin("", "", (String)msg.obj);
			break;
		case MSG_AUTH_CANCEL:
			CommonUtil.showShortToast(this, "\ufffd\ufffd\u0228\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0221\ufffd\ufffd");
			break;
		case MSG_AUTH_ERROR:
			CommonUtil.showShortToast(this, "\ufffd\ufffd\u0228\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			break;
		case MSG_AUTH_COMPLETE:
			CommonUtil.showShortToast(this, "\ufffd\ufffd\u0228\ufffd\ufffd\ufffd");
			break;

		}
		return false;
	}
	
}
