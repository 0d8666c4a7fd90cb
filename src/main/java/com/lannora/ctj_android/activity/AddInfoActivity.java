/*
 * Collects the profile details missing after login: area, school and grade come back from picker
 * screens, and phone and mail come from text fields. Each pick lands in onActivityResult, which
 * fills the user bean and sets allId. allId must be set before a school can be chosen or the form
 * sent. On finish, updateInfo posts everything and replaces the logged-in user with the one the
 * server returns. getSubject then fetches the subject list, stores it and opens HomeActivity with
 * the bundle from updateInfo.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.School;
import com.lannora.ctj_android.bean.SchoolGrade;
import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.bean.User;
import com.lannora.ctj_android.db.ProvCityDistrictDao;
import com.lannora.ctj_android.parser.BaseParser;
import com.lannora.ctj_android.parser.LoginParser;
import com.lannora.ctj_android.parser.SubjectListParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_school;
	private TextView tv_grade;
	private EditText et_phone;
	private EditText et_mail;
	/**
	 * Province items are loaded once in doLogic and passed to the area picker as its first list.
	 */
	private List<TextListBean> provinceList;// 省份
	/**
	 * Holds the picked province, city, area, school and grade; the phone and mail fields are read
	 * only when sending.
	 */
	private User user;// 信息
	/**
	 * Holds the space-separated ids from the area picker. It stays empty until an area is picked,
	 * and while empty both school selection and finishing are blocked.
	 */
	private String allId;// 请求接口查询学校时所需参数
	/**
	 * These request codes route each picker's result in onActivityResult.
	 */
	private static final int REUQ_ERAR = 1;
	private static final int REUQ_SCHOOL = 2;
	private static final int REUQ_GRADE = 3;

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView,
			ImageButton leftImgButtonView, ImageButton rightImgButtonView) {
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_add_info);
	}

	@Override
	protected void findView() {
		tv_school = (TextView) findViewById(R.id.tv_school);
		tv_grade = (TextView) findViewById(R.id.tv_grade);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_mail = (EditText) findViewById(R.id.et_mail);

	}

	@Override
	protected void setListener() {
		findViewById(R.id.ll_area).setOnClickListener(this);
		findViewById(R.id.ll_school).setOnClickListener(this);
		findViewById(R.id.ll_grade).setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
	}

	@Override
	protected void doLogic() {
		ProvCityDistrictDao pcd = new ProvCityDistrictDao(this);
		provinceList = pcd.getProvinceList();
		user = new User();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_area:
			Intent intent = new Intent(this, ProCityDistrictListActivity.class);
			TextListBean tlb = new TextListBean();
			tlb.setType("PROVINCE");
			tlb.setValue(getString(R.string.select_province));
			tlb.setItemList(provinceList);
			intent.putExtra("textListBean", tlb);
			startActivityForResult(intent, REUQ_ERAR);
			break;
		case R.id.ll_school:
			selectSchool();
			break;
		case R.id.ll_grade:
			selectSchoolGrade();
			break;
		case R.id.btn_finish:// done
			// isContentNull has already shown the toast for the first missing field, so nothing
			// more happens here.
			if (isContentNull()) {// 有多余空的
			} else {
				updateInfo();
			}

			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks for confirmation; confirming returns to login and closes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtil.showConifrmDialog(this, R.string.info_add_tip, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startAct(LoginActivity.class);
					finish();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			// Returning true consumes Back, so the default handling never closes the screen; only
			// the dialog's confirm listener leaves it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks area, then school, then grade, and stops at the first empty one so that only one
	 * toast shows. Phone and mail are not checked.
	 */
	private boolean isContentNull() {
		boolean isNull = false;
		if (TextUtils.isEmpty(allId)) {
			CommonUtil.showShortToast(this, R.string.area_empty_tip);
			isNull = true;
		} else if (TextUtils.isEmpty(tv_school.getText())) {
			CommonUtil.showShortToast(this, R.string.school_empty_tip);
			isNull = true;
		} else if (TextUtils.isEmpty(tv_grade.getText())) {
			CommonUtil.showShortToast(this, R.string.grade_empty_tip);
			isNull = true;
		}
		return isNull;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result is used only when data is present and the picker returned RESULT_OK, so a
		// cancelled pick keeps the earlier values.
		if (data != null) {
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case REUQ_ERAR:
					TextListBean textListBean = (TextListBean) data.getSerializableExtra("result");
					// allValue is expected to hold three space-separated names. For example, "A B
					// C" is shown as "A,B,C" and sets province A, city B and area C.
					String allValue = textListBean.getAllValue();
					((TextView) findViewById(R.id.tv_area)).setText(allValue.replace(" ", ","));
					String[] pcd = allValue.split(" ");
					user.setProvince(pcd[0]);
					user.setCity(pcd[1]);
					user.setArea(pcd[2]);
					allId = textListBean.getAllId();
					break;
				case REUQ_SCHOOL:
					// A school can come back as a plain string typed by hand (byhand true) or as a
					// TextListBean picked from the list.
					if (data.getBooleanExtra("byhand", false)) {
						String schoolname = data.getStringExtra("result");
						tv_school.setText(schoolname);
						user.setSchool(schoolname);
					} else {
						TextListBean schoolTlb = (TextListBean) data.getSerializableExtra("result");
						tv_school.setText(schoolTlb.getValue());
						user.setSchool(schoolTlb.getValue());
					}
					break;
				case REUQ_GRADE:
					TextListBean schoolGradeTlb = (TextListBean) data.getSerializableExtra("result");
					tv_grade.setText(schoolGradeTlb.getValue());
					user.setYear(schoolGradeTlb.getValue());
					break;
				}
			}
		}
	}

	private void updateInfo() {
		Map<String, String> hashMap = new HashMap<String, String>();
		// Identity comes from the logged-in user; the profile fields come from user and the two
		// edit texts.
		hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		hashMap.put("userName", CTJApp.getInstance().getLoginUser().getUserName());
		hashMap.put("email", et_mail.getText().toString());
		hashMap.put("province", user.getProvince());
		hashMap.put("city", user.getCity());
		hashMap.put("areaCode", user.getArea());
		hashMap.put("schoolName", user.getSchool());
		hashMap.put("phoneCode", et_phone.getText().toString());
		hashMap.put("grade", user.getYear());

		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_updateUserInfo;
		reqVo.requestDataMap = hashMap;
		reqVo.jsonParser = new LoginParser();
		getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {
			@Override
			public void processData(Map<String, Object> result, boolean success) {
				// Only a RESP_CODE of "0" counts as success here, while the picker parsers also
				// accept "00" and "0000".
				if (result != null && result.get("RESP_CODE").equals("0")) {

					CommonUtil.showShortToast(AddInfoActivity.this, R.string.info_add_success);

					List<User> users = (List<User>) result.get("tdUserInfoList");
					// The first user in the reply replaces the login user. schoolGradeId is set
					// after this swap, so it lands on the new user object.
					CTJApp.getInstance().setLoginUser(users.get(0));

					// 科目列表
					ArrayList<Subject> loginSubjectList = new ArrayList<Subject>();
					List<Subject> lists = (List<Subject>) result.get("subjectList");
					loginSubjectList.addAll(lists);
					// The subject list from this reply travels in the bundle to HomeActivity, and
					// getSubject separately fetches the full list.
					Bundle bundle = new Bundle();
					bundle.putSerializable("LoginSubjectList", loginSubjectList);
					CTJApp.getInstance().getLoginUser()
							.setSchoolGradeId((String) result.get("schoolGradeId"));

					// 获取服务器中科目数据
					getSubject(bundle);
				} else {
					CommonUtil.showShortToast(AddInfoActivity.this, R.string.info_add_fail);
				}
			};
		});
	}

	// 选择学校
	private void selectSchool() {
		if (TextUtils.isEmpty(allId)) {
			CommonUtil.showShortToast(this, getString(R.string.area_empty_tip));
		} else {
			// allId holds the province, city and area ids in that order. With "P C D", the request
			// sends cityCode C and areaCode D.
			final String[] ids = allId.split(" ");
			Map<String, String> hashMap = new HashMap<String, String>();

			RequestVo reqVo = new RequestVo();
			reqVo.requestUrl = R.string.url_select_school;
			hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
			hashMap.put("userName", CTJApp.getInstance().getLoginUser().getUserName());
			hashMap.put("areaCode", ids[2]);
			hashMap.put("cityCode", ids[1]);
			reqVo.requestDataMap = hashMap;

			reqVo.jsonParser = new BaseParser<List<TextListBean>>() {

				@Override
				public List<TextListBean> parseJSON(String jsonStr) throws JSONException {
					JSONObject json = new JSONObject(jsonStr);
					String response = json.getString("RESP_CODE");
					// Success codes "0", "00" and "0000" are all accepted; any other code makes
					// the parser return null.
					if (response != null
							&& (response.equals("0") || response.equals("00") || response
									.equals("0000"))) {
						String strSchoolCodeList = json.getString("schoolCodeList");
						List<School> schoolLists = JSON.parseArray(strSchoolCodeList, School.class);
						List<TextListBean> list = new ArrayList<TextListBean>();
						for (School s : schoolLists) {
							TextListBean tlb = new TextListBean();
							tlb.setId(s.getSchoolCode());
							tlb.setValue(s.getSchoolName());
							list.add(tlb);
						}
						return list;
					}
					return null;
				}
			};

			// Opens the picker with whatever list was parsed, which is null when the code was not
			// a success. The choice comes back under REUQ_SCHOOL.
			getDataFromServer(reqVo, new DataCallback<List<TextListBean>>() {
				@Override
				public void processData(List<TextListBean> schools, boolean success) {
					Intent intent = new Intent(AddInfoActivity.this, TextListActivity.class);
					TextListBean tlb = new TextListBean();
					tlb.setValue(getString(R.string.select_school));
					tlb.setItemList(schools);
					intent.putExtra("textListBean", tlb);
					startActivityForResult(intent, REUQ_SCHOOL);
				}
			});

		}
	}

	// 选择年级列表
	private void selectSchoolGrade() {
		// The grade request needs no area, so it is sent with an empty map and works before an
		// area is chosen.
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_select_schoolgrade;
		Map<String, String> hashMap = new HashMap<String, String>();
		reqVo.requestDataMap = hashMap;
		reqVo.jsonParser = new BaseParser<List<TextListBean>>() {

			@Override
			public List<TextListBean> parseJSON(String jsonStr) throws JSONException {
				JSONObject json = new JSONObject(jsonStr);
				String response = json.getString("RESP_CODE");
				if (response != null
						&& (response.equals("0") || response.equals("00") || response.equals("0000"))) {
					String strSchoolGradeList = json.getString("schoolGradeList");
					List<SchoolGrade> schoolGradeLists = JSON.parseArray(strSchoolGradeList,
							SchoolGrade.class);
					List<TextListBean> list = new ArrayList<TextListBean>();
					for (SchoolGrade sg : schoolGradeLists) {
						TextListBean tlb = new TextListBean();
						tlb.setId(sg.getGradeId());
						tlb.setValue(sg.getGradeName());
						list.add(tlb);
					}
					return list;
				}
				return null;
			}
		};

		getDataFromServer(reqVo, new DataCallback<List<TextListBean>>() {
			@Override
			public void processData(List<TextListBean> grades, boolean success) {
				Intent intent = new Intent(AddInfoActivity.this, TextListActivity.class);
				TextListBean tlb = new TextListBean();
				tlb.setValue(getString(R.string.select_school_grade));
				tlb.setItemList(grades);
				intent.putExtra("textListBean", tlb);
				startActivityForResult(intent, REUQ_GRADE);
			}
		});
	}

	// 获取服务器中科目数据
	private void getSubject(final Bundle bundle) {
		Map<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("tag", "2");
		hashMap.put("subjectName", "");
		// The filter values are fixed, and only the user id changes from call to call.
		hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());

		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_search_subject;
		reqVo.requestDataMap = hashMap;
		reqVo.jsonParser = new SubjectListParser();

		getDataFromServer(reqVo, new DataCallback<List<Subject>>() {
			@Override
			public void processData(List<Subject> subjects, boolean success) {
				// The flag and the stored list are set before HomeActivity starts. This screen
				// then finishes, so Back cannot return to it.
				Preference.putBoolean("IS_COPY_ALL_SUBJECT_DATA", true);
				CTJApp.getInstance().setOldSubjectList(subjects);
				startAct(HomeActivity.class, bundle);
				finish();
			}
		}, R.string.loadloging, true, false);

	}

}
