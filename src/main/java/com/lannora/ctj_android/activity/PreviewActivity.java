/*
 * Shows a test page in a WebView and lets the user email that test to an address they enter. The
 * page address arrives in the "outUrl" intent extra. findView prefills the email field from the
 * logged-in user, and doLogic configures the WebView and loads the page. onClick checks the
 * address, then sends a request built from the intent extras through getDataFromServer.
 * SendEmailParser turns the reply into a Boolean, which the callback reports as a success or
 * failure toast.
 */
package com.lannora.ctj_android.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.parser.SendEmailParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.L;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 预览
 */
public class PreviewActivity extends BaseActivity {

    private EditText et_email;
    private Button btn_print;

    private WebView webview;
    public static final String PREVIEWLIST = "preview_list";
    private ArrayList<PaperContent> list;

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView,
                                         Button rightButtonView, ImageButton leftImgButtonView,
                                         ImageButton rightImgButtonView) {
        leftImgButtonView.setVisibility(View.VISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
    }

    @Override
    protected void loadLayout() {
        // This layout must be set before findView runs, because findView looks up its views by id.
        setContentView(R.layout.activity_examination_paper_review);
        setTitle(R.string.m_preview);
    }

    @Override
    protected void findView() {

        et_email = (EditText) findViewById(R.id.et_email);
        btn_print = (Button) findViewById(R.id.btn_print);
        // Assumes a user is logged in, since the email is read straight off getLoginUser().
        et_email.setText(CTJApp.getInstance().getLoginUser().getEmail());

        // The cast assumes the caller stored an ArrayList under PREVIEWLIST; when the extra is
        // absent, getSerializableExtra returns null and so does the field.
        list = (ArrayList<PaperContent>) getIntent().getSerializableExtra(
                PREVIEWLIST);

        webview = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void setListener() {
        btn_print.setOnClickListener(this);
    }

    @Override
    protected void doLogic() {
        L.v("web", getIntent().getStringExtra("outUrl"));
        webview.getSettings().setDefaultTextEncodingName("UTF-8");

        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Overview mode together with a wide viewport fits the page width to the screen, and the
        // zoom settings let the user enlarge it again.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(true);
        webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps followed links inside this WebView
                // instead of handing them to another app.
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // The same outUrl extra is later sent to the server as testUrl when the user asks for the
        // email.
        webview.loadUrl(getIntent().getStringExtra("outUrl"));
    }

    @Override
    public void onClick(View v) {
        String email = et_email.getText().toString();
        if (v.getId() == R.id.btn_print) {
            // The empty check comes before the format check so the user sees a distinct prompt for
            // each case.
            if (email.equals("")) {
                CommonUtil.showShortToast(this, R.string.please_input_email);
            } else if (!CommonUtil.isEmail(email)) {// 邮箱合法性验证
                L.v("qwertyuiop", "\ufffd\ufffd\ufffd\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd");
                CommonUtil.showShortToast(this, R.string.please_input_legal_email);
            } else {
                L.v("qwertyuiop",
                        "\ufffd\u04bf\ufffd\ufffd\ufffd\ufffd\u02e3\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                // Keys are the request field names; values missing from the intent are stored as
                // null.
                HashMap<String, String> requestDateMap = new HashMap<>();
                RequestVo reqVo = new RequestVo();
                // requestUrl holds a string resource id, not the URL text itself.
                reqVo.requestUrl = R.string.url_send_email;
                requestDateMap.put("userMail", et_email.getText().toString());
                requestDateMap.put("testName",
                        getIntent().getStringExtra("testName"));
                requestDateMap.put("testUrl",
                        getIntent().getStringExtra("outUrl"));
                requestDateMap.put("testNo", getIntent()
                        .getStringExtra("textNo"));
                reqVo.requestDataMap = requestDateMap;
                reqVo.jsonParser = new SendEmailParser();
                getDataFromServer(reqVo, new DataCallback<Boolean>() {
                    @Override
                    public void processData(Boolean sent,
                                            boolean success) {
                        // Only the parsed sent value chooses the toast; the success flag is not
                        // consulted.
                        if (sent) {
                            CommonUtil.showShortToast(PreviewActivity.this,
                                    R.string.send_email_succ);
                        } else {
                            CommonUtil.showShortToast(PreviewActivity.this,
                                    R.string.send_email_fail);
                        }
                    }
                }, R.string.str_send_email);
            }

        }
    }

}
