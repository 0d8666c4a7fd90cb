/*
 * Lets the logged-in user change their province, city and district, school and grade, then saves
 * them to the server. On load, the saved location names are matched against the local province,
 * city and district tables to rebuild a space-separated id string. The school lookup takes its
 * city and area codes from that string. Each row opens a picker activity for result, and
 * onActivityResult writes the choice both to the screen and to the pending fields. updateUserInfo
 * sends those fields and, on success, replaces the app's login user. The location must be
 * resolved, from the saved names or from the picker, before a school list can be loaded.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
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
import com.lannora.ctj_android.dialog.TipDialog;
import com.lannora.ctj_android.parser.BaseParser;
import com.lannora.ctj_android.parser.LoginParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.L;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 簡單描述：修改用戶資料頁面activity
 */
public class ChangeSchoolInfoActivity extends BaseActivity {

    private RelativeLayout ll_city;
    private RelativeLayout ll_school;
    private RelativeLayout ll_grade;
    private TextView tv_city;
    private TextView tv_school;
    private TextView tv_grade;

    /**
     * Reads the local province, city and district tables; the provinceList it returns is also
     * handed to the location picker.
     */
    private ProvCityDistrictDao dao;
    private TipDialog dialog;
    /**
     * Space-separated ids in province, city, district order, e.g. "P C D"; selectSchool needs all
     * three parts. It stays null if the saved province name matches no row, and it holds fewer
     * than three ids if the city or district name does not match.
     */
    private String allId;
    private List<TextListBean> provinceList;
    private List<TextListBean> cityList;
    private List<TextListBean> districtList;

    /**
     * Pending values, seeded from the login user when the activity is created, so a save with no
     * new selection resends the current data. The pickers overwrite them one at a time.
     */
    private String strProvince = CTJApp.getInstance().getLoginUser().getProvince();
    private String strCity = CTJApp.getInstance().getLoginUser().getCity();
    private String strDistrict = CTJApp.getInstance().getLoginUser().getArea();
    private String strSchool = CTJApp.getInstance().getLoginUser().getSchool();
    private String strSchoolGrade = CTJApp.getInstance().getLoginUser().getYear();

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell which
     * picker returned.
     */
    private static final int REUQ_ERAR = 1;
    private static final int REUQ_SCHOOL = 2;
    private static final int REUQ_GRADE = 3;


    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView,
                                         ImageButton leftImgButtonView, ImageButton rightImgButtonView) {
        // Shows the back arrow and a save text button in the title bar.
        leftImgButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setVisibility(View.VISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
        rightButtonView.setText(R.string.str_save);
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_changeschool);
        setTitle(R.string.str_perSchoolInfo);

        dao = new ProvCityDistrictDao(this);
        provinceList = dao.getProvinceList();

        // Walks province, then city, then district, appending each matching id to allId. For
        // example, saved names matching province id P, city id C and district id D give "P C D".
        // Only the cities of the matched province and the districts of the matched city are
        // loaded, and names match only by exact string equality.
        for (int i = 0; i < provinceList.size(); i++) {
            if (provinceList.get(i).getValue().equals(CTJApp.getInstance().getLoginUser().getProvince())) {
                allId = provinceList.get(i).getId();
                cityList = dao.getCityList(provinceList.get(i).getId());
                for (int j = 0; j < cityList.size(); j++) {
                    if (cityList.get(j).getValue().equals(CTJApp.getInstance().getLoginUser().getCity())) {
                        allId += " " + cityList.get(j).getId();
                        districtList = dao.getDistrictList(cityList.get(j).getId());
                        for (int m = 0; m < districtList.size(); m++) {
                            if (districtList.get(m).getValue().equals(CTJApp.getInstance().getLoginUser().getArea())) {
                                allId += " " + districtList.get(m).getId();
                            }
                        }
                    }
                }
            }
        }
        L.e("allId", allId);
    }

    @Override
    protected void findView() {
        ll_city = (RelativeLayout) findViewById(R.id.ll_city);//选择城市
        ll_school = (RelativeLayout) findViewById(R.id.ll_school);//选择学校
        ll_grade = (RelativeLayout) findViewById(R.id.ll_grade);//选择年级

        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_grade = (TextView) findViewById(R.id.tv_grade);
    }

    @Override
    protected void setListener() {
        ll_city.setOnClickListener(this);
        ll_school.setOnClickListener(this);
        ll_grade.setOnClickListener(this);

        // Shows the location as comma-joined names, the same format onActivityResult uses after a
        // new pick.
        tv_city.setText(CTJApp.getInstance().getLoginUser().getProvince() + ","
                + CTJApp.getInstance().getLoginUser().getCity() + ","
                + CTJApp.getInstance().getLoginUser().getArea());
        tv_school.setText(CTJApp.getInstance().getLoginUser().getSchool());
        tv_grade.setText(CTJApp.getInstance().getLoginUser().getYear());
    }

    @Override
    protected void doLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_school:
                selectSchool();
                break;
            case R.id.ll_grade:
                selectSchoolGrade();
                break;
            case R.id.ll_city:
                // The province picker receives the full province list tagged as PROVINCE and
                // returns a TextListBean with the combined names and ids.
                Intent intent = new Intent(this, ProCityDistrictListActivity.class);
                TextListBean tlb = new TextListBean();
                tlb.setType("PROVINCE");
                tlb.setValue(getString(R.string.select_province));
                tlb.setItemList(provinceList);
                intent.putExtra("textListBean", tlb);
                startActivityForResult(intent, REUQ_ERAR);
                break;
            // The save action sends whatever the pending fields hold at that moment.
            case R.id.btn_next:
                updateUserInfo();
                break;
            default:
                break;
        }

    }

    /**
     * 更新用戶資料
     */
    private void updateUserInfo() {
        // The request holds this same map object, so the puts made after it is attached are still
        // sent.
        HashMap<String, String> hashMap = new HashMap<>();
        RequestVo reqVo = new RequestVo();
        reqVo.requestUrl = R.string.url_updateUserInfo;
        reqVo.requestDataMap = hashMap;
        //请求参数
        hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
        // Names, not ids, are sent for the location, school and grade; areaCode carries the
        // district name.
        hashMap.put("province", strProvince);
        hashMap.put("city", strCity);
        hashMap.put("areaCode", strDistrict);
        hashMap.put("schoolName", strSchool);
        hashMap.put("grade", strSchoolGrade);

        //解析字段
        reqVo.jsonParser = new LoginParser();
        getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {
            @Override
            public void processData(Map<String, Object> result, boolean flag) {
                // Only RESP_CODE "0" counts as success here, while the two list parsers below also
                // accept "00" and "0000". A null result or any other code shows the failure toast.
                if (result != null && result.get("RESP_CODE").equals("0")) {
                    //保存用戶信息
                    @SuppressWarnings("unchecked")
                    List<User> users = (List<User>) result.get("tdUserInfoList");
                    // The first returned user replaces the login user. This must happen before
                    // schoolGradeId is set below, so that the id lands on the new user object.
                    CTJApp.getInstance().setLoginUser(users.get(0));
                    //保存科目
                    ArrayList<Subject> loginSubjectList = new ArrayList<>();
                    @SuppressWarnings("unchecked")
                    List<Subject> lists = (List<Subject>) result.get("subjectList");
                    loginSubjectList.addAll(lists);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("LoginSubjectList", loginSubjectList);//保存科目信息

                    //保存年级ID
                    CTJApp.getInstance().getLoginUser().setSchoolGradeId((String) result.get("schoolGradeId"));

                    // 弹窗显示更改结果
                    dialog = CommonUtil.showTipDialog(ChangeSchoolInfoActivity.this, getString(R.string.schoolInfo_change_success), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });

                } else {
                    CommonUtil.showShortToast(ChangeSchoolInfoActivity.this, R.string.schoolInfo_change_fail);
                }
            }
        });

    }

    /**
     * 选择年级
     */
    private void selectSchoolGrade() {
        //加载数据
        RequestVo reqVo = new RequestVo();
        // The grade request has no parameters. The parser maps each SchoolGrade to a TextListBean
        // with id = gradeId and value = gradeName, and it returns null when RESP_CODE is not "0",
        // "00" or "0000".
        reqVo.requestUrl = R.string.url_select_schoolgrade;
        reqVo.requestDataMap = new HashMap<>();
        reqVo.jsonParser = new BaseParser<List<TextListBean>>() {
            @Override
            public List<TextListBean> parseJSON(String jsonStr) throws JSONException {
                JSONObject json = new JSONObject(jsonStr);
                String response = json.getString("RESP_CODE");
                if (response != null && (response.equals("0") || response.equals("00") || response.equals("0000"))) {

                    //解析年级数据
                    String strSchoolGradeList = json.getString("schoolGradeList");
                    List<SchoolGrade> schoolGradeLists = JSON.parseArray(strSchoolGradeList, SchoolGrade.class);
                    List<TextListBean> list = new ArrayList<>();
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
            public void processData(List<TextListBean> list, boolean flag) {
                // The callback does not check the list; it opens the grade picker with the list it
                // receives.
                Intent intent = new Intent(ChangeSchoolInfoActivity.this, TextListActivity.class);
                TextListBean tlb = new TextListBean();
                tlb.setValue(getString(R.string.select_school_grade));
                tlb.setItemList(list);
                intent.putExtra("textListBean", tlb);
                startActivityForResult(intent, REUQ_GRADE);
            }
        });

    }

    /**
     * 选择学校
     */
    private void selectSchool() {

        //如果未选择区县则给出提示
        if (TextUtils.isEmpty(allId) || allId.split(" ").length < 3) {
            // Shown when not all three location ids could be resolved, either from the saved names
            // or from the picker.
            CommonUtil.showShortToast(ChangeSchoolInfoActivity.this, getString(R.string.area_empty_tip));
        } else {
            // ids[1] and ids[2] are the city and district ids; the province id in ids[0] is not
            // sent.
            String[] ids = allId.split(" ");
            String cityCode = ids[1];
            String areaCode = ids[2];

            //加载数据
            final HashMap<String, String> hashMap = new HashMap<>();
            RequestVo reqVo = new RequestVo();
            reqVo.requestUrl = R.string.url_select_school;
            hashMap.put("areaCode", areaCode);
            hashMap.put("cityCode", cityCode);
            reqVo.requestDataMap = hashMap;
            // Same shape as the grade parser: each School maps to a TextListBean with id =
            // schoolCode and value = schoolName.
            reqVo.jsonParser = new BaseParser<List<TextListBean>>() {
                @Override
                public List<TextListBean> parseJSON(String jsonStr) throws JSONException {
                    JSONObject json = new JSONObject(jsonStr);
                    String response = json.getString("RESP_CODE");
                    if (response != null && (response.equals("0") || response.equals("00") || response.equals("0000"))) {
                        //解析学校数据
                        String strSchoolCodeList = json.getString("schoolCodeList");
                        List<School> schoolLists = JSON.parseArray(strSchoolCodeList, School.class);
                        List<TextListBean> list = new ArrayList<>();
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
            getDataFromServer(reqVo, new DataCallback<List<TextListBean>>() {
                @Override
                public void processData(List<TextListBean> list, boolean flag) {
                    // Opens the school picker; its result comes back under REUQ_SCHOOL.
                    Intent intent = new Intent(ChangeSchoolInfoActivity.this, TextListActivity.class);
                    TextListBean tlb = new TextListBean();
                    tlb.setValue(getString(R.string.select_school));
                    tlb.setItemList(list);
                    intent.putExtra("textListBean", tlb);
                    startActivityForResult(intent, REUQ_SCHOOL);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null data intent, such as when a picker is closed without a choice, leaves every field
        // unchanged.
        if (data != null) {
            switch (requestCode) {
                case REUQ_ERAR://市区选择
                    TextListBean textListBean = (TextListBean) data.getSerializableExtra("result");

                    // allValue is space-separated in province, city, district order. The display
                    // swaps the spaces for commas.
                    String allValue = textListBean.getAllValue();
                    L.v("RegisActivity", "allValue:::" + allValue);
                    tv_city.setText(allValue.replace(" ", ","));
                    // Expects at least three parts; e.g. "A B C" gives province A, city B and
                    // district C.
                    String[] pcd = allValue.split(" ");
                    strProvince = pcd[0];
                    strCity = pcd[1];
                    strDistrict = pcd[2];

                    // The picker's ids replace the ones resolved in loadLayout, so a later school
                    // lookup uses the newly picked city and district.
                    allId = textListBean.getAllId();
                    break;
                case REUQ_SCHOOL://学校选择
                    // With byhand set, the picker returns a typed school name as a plain string;
                    // otherwise it returns the chosen TextListBean.
                    if (data.getBooleanExtra("byhand", false)) {
                        String schoolname = data.getStringExtra("result");
                        tv_school.setText(schoolname);
                        strSchool = schoolname;
                    } else {
                        TextListBean schoolTlb = (TextListBean) data.getSerializableExtra("result");
                        tv_school.setText(schoolTlb.getValue());
                        strSchool = schoolTlb.getValue();
                    }
                    break;
                case REUQ_GRADE://年级选择
                    TextListBean schoolGradeTlb = (TextListBean) data.getSerializableExtra("result");
                    tv_grade.setText(schoolGradeTlb.getValue());
                    // Only the grade name is kept and later sent; the id of the picked item is not
                    // used here.
                    strSchoolGrade = schoolGradeTlb.getValue();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
