/*
 * Registration screen: finishReg checks the form locally and posts the user name and password.
 * When the reply carries a user id, both values go back to the caller as USERNAME and PASSWORD
 * extras with RESULT_OK. setProtectText turns the end of the agreement text into a link to the
 * protocol page.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.parser.BaseParser;
import com.lannora.ctj_android.utils.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisActivity extends BaseActivity {
    private Button btn_finish;
    private EditText et_user, et_passwd, et_re_passwd;
    private CheckBox cb_red;
    /**
     * Result extra keys under which the registered user name and password are sent back.
     */
    public static final String USERNAME = "user_name";
    public static final String PASSWORD = "password";

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_regis);
        setTitle(R.string.m_regis);

    }

    @Override
    protected void findView() {
        et_user = (EditText) findViewById(R.id.et_user);
        et_passwd = (EditText) findViewById(R.id.et_passwd);
        et_re_passwd = (EditText) findViewById(R.id.et_re_passwd);
        cb_red = (CheckBox) findViewById(R.id.cb_red);
        btn_finish = (Button) findViewById(R.id.btn_finish);
        // Looks up tv_prote, so the content view must already be set.
        setProtectText();
    }

    @Override
    protected void setListener() {
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_finish:
            finishReg();
            break;

        default:
            break;
        }
    }

    /**
     * Checks run in order and only the first failure is toasted: empty name, empty password, empty
     * confirmation, mismatch, name over 25 characters, then an unchecked agreement box; the
     * request is sent only when all pass.
     */
    private void finishReg() {
        final String userName = et_user.getText().toString();
        final String passwd = et_passwd.getText().toString();
        String re_passwd = et_re_passwd.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            CommonUtil.showShortToast(this, getString(R.string.username_empty_tip));
        } else if (TextUtils.isEmpty(passwd)) {
            CommonUtil.showShortToast(this, getString(R.string.password_empty_tip));
        } else if (TextUtils.isEmpty(re_passwd)) {
            CommonUtil.showShortToast(this, getString(R.string.new_re_passwd_empty));
        } else if (!passwd.equals(re_passwd)) {
            CommonUtil.showShortToast(this, getString(R.string.passwd_nothesame_empty));
        } else if (userName.length() > 25) {
            CommonUtil.showShortToast(this, R.string.username_too_long);
        } else if (!cb_red.isChecked()) {
            CommonUtil.showShortToast(this, R.string.accept_protocol);
        } else {
            RequestVo reqvo = new RequestVo();
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("userName", userName);
            hashMap.put("passwd", passwd);
            reqvo.requestUrl = R.string.url_register;
            reqvo.requestDataMap = hashMap;
            // Returns the userId only when RESP_CODE is "0", "00" or "0000"; any other code gives
            // null. A missing RESP_CODE or userId key makes JSONObject.getString throw
            // JSONException.
            reqvo.jsonParser = new BaseParser<String>() {

                @Override
                public String parseJSON(String jsonStr) throws JSONException {
                    JSONObject json = new JSONObject(jsonStr);
                    String response = json.getString("RESP_CODE");
                    if (response != null
                            && (response.equals("0") || response.equals("00") || response
                                    .equals("0000"))) {
                        return json.getString("userId");
                    }
                    return null;
                }
            };
            getDataFromServer(reqvo, new DataCallback<String>() {

                @Override
                public void processData(String result, boolean success) {
                    // A null or empty id does nothing here, so the form stays open.
                    if (result != null && !"".equals(result)) {
                        CommonUtil.showShortToast(RegisActivity.this, R.string.regist_sucess);
                        Intent data = new Intent();
                        data.putExtra(USERNAME, userName);
                        data.putExtra(PASSWORD, passwd);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }, R.string.loadloging, false, false);
        }
    }

    private void setProtectText() {
        SpannableString ss = new SpannableString(getString(R.string.str_has_red));
        // The span covers the last four characters, so the string must be at least four long or
        // setSpan throws IndexOutOfBoundsException.
        ss.setSpan(new UnderlineSpan(), ss.length() - 4, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 添加下划线
        ss.setSpan(new URLSpan(CommonUtil.getprotectUrl(this)), ss.length() - 4, ss.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 添加超链接功能
        TextView tv = (TextView) findViewById(R.id.tv_prote);
        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());// 不写这句点击无反应
    }

    @Override
    protected void doLogic() {

    }

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView,
            ImageButton rightImgButtonView) {
        leftImgButtonView.setVisibility(View.VISIBLE);
        // INVISIBLE hides the right button but keeps its layout space.
        rightImgButtonView.setVisibility(View.INVISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
    }
}
