/*
 * Collects and uploads a wrong-answer record: the pictures in pathList from BaseAddActivity, plus
 * subject, source, problem type, knowledge point, exam name and exam date. Each selector opens a
 * text list screen with its own request code, and onActivityResult stores the chosen TextListBean
 * and calls autoBlank to open the next empty selector. The answer and finish buttons both validate
 * with isContentNull, ask on mobile data whether to send pictures, and then call
 * finishProblemPost. When opened with "from_review", the subject and possibly the source or type
 * are filled in from the intent, and results go back to the caller instead of opening new screens.
 */
package com.lannora.ctj_android.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.KnowledgeBean;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.dialog.ConfirmDialog;
import com.lannora.ctj_android.parser.HandParser;
import com.lannora.ctj_android.parser.KnowledgePointParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.DateUtil;
import com.lannora.ctj_android.utils.MultipartFormDataUpload;
import com.lannora.ctj_android.utils.Preference;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的错题-上传错题
 * 
 */
public class ErrorHandActivity extends BaseAddActivity {
    /** 从学科列表页面回来的RequestCode */
    public static final int SUBJECTREQUESTCODE = 4;

    /** 从题目来源列表页面回来的RequestCode */
    public static final int RESOURCEREQUESTCODE = 5;

    /** 从知识点列表页面回来的RequestCode */
    public static final int KNOWLEDGERQUESTCODE = 7;

    /** 从错题类型列表页面回来的RequestCode */
    public static final int TYPEREQUESTCODE = 6;

    /** 点击拍照按钮的标志 */
    public static final String TAKEPICFIRST = "take_pic_first";

    /** 点击相册按钮的标志 */
    public static final String ALBUMPICFIRST = "album_pic_first";

    /** 点击填写内容按钮的标志 */
    public static final String TEXTFIRST = "text_first";

    /** 选择的学科时选择的知识点TextListBean */
    private TextListBean knowledgeListBean;

    /** 获取的学科textListBean */
    private TextListBean subjectTextListBean;

    /** 来源的textListBean */
    private TextListBean resourceTextListBean;

    /** 类型的textListBean */
    private TextListBean typeTextListBean;

    /** 日历对象 */
    private Calendar examCalendar;

    /** 立即作答按钮的点击事件 */
    private Button btn_answer;

    /** 结束上传的Button点击事件 */
    private Button btn_finish;

    /* 是否是来自审核的界面 */
    private boolean isFromReview;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.ll_subject) {

            // Subjects come from the list cached in CTJApp, converted to TextListBean rows for the
            // list screen.
            startTextListAct(Subject.toTextListBean(CTJApp.getInstance().getSubjects()), SUBJECTREQUESTCODE);
        } else if (v.getId() == R.id.ll_resource) {
            startTextListAct(R.array.error_resource, RESOURCEREQUESTCODE, R.string.str_come_from);
        } else if (v.getId() == R.id.ll_type) {
            startTextListAct(R.array.problem_type, TYPEREQUESTCODE, R.string.str_error_type);
        } else if (v == btn_answer) {
            /* 判断是否有空的 */
            if (isContentNull()) {
                return;
            }

            // On mobile data with "noly_wifi_uploadImage" still true (its default), the user is
            // asked first. Yes clears the flag, so later uploads skip this dialog, and sends
            // isImageId 1. No sends isImageId 0, but pathList is still passed to the upload.
            if (CommonUtil.is3GActive(this) && Preference.getBoolean("noly_wifi_uploadImage", true)) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(ErrorHandActivity.this) {

                    @Override
                    public void positiveListener(View v) {
                        Preference.putBoolean("noly_wifi_uploadImage", false);
                        finishProblemPost(true, true);
                    }

                    @Override
                    public void nagativeListener(View v) {
                        finishProblemPost(true, false);
                    }
                };
                confirmDialog.showDialog(R.string.str_3G_uploadImage);
            } else {
                finishProblemPost(true, true);
            }

        } else if (v.getId() == R.id.ll_knowledge) {
            // Knowledge points are fetched per subject, so a subject with a non-empty id must be
            // chosen first.
            if ((subjectTextListBean == null) || subjectTextListBean.getId() == null || "".equals(subjectTextListBean.getId())) {
                CommonUtil.showShortToast(this, R.string.subject_not_null);
            } else {
                // The grade comes from the logged-in user, not from this form.
                String gradeId = CTJApp.getInstance().getLoginUser().getSchoolGradeId();
                getKnowledge(subjectTextListBean.getId(), gradeId);
            }
        } else if (v == btn_finish) {
            /* 判断是否有空的 */
            if (isContentNull()) {
                return;
            }

            // Same flow as the answer button, but with isAnserHand false, so success leads to the
            // review screen or a result for the caller instead of answering.
            if (CommonUtil.is3GActive(this) && Preference.getBoolean("noly_wifi_uploadImage", true)) {
                final ConfirmDialog confirmDialog = new ConfirmDialog(ErrorHandActivity.this) {

                    @Override
                    public void positiveListener(View v) {
                        Preference.putBoolean("noly_wifi_uploadImage", false);
                        finishProblemPost(false, true);
                    }

                    @Override
                    public void nagativeListener(View v) {
                        finishProblemPost(false, false);
                    }
                };
                confirmDialog.showDialog(R.string.str_3G_uploadImage);
            } else {
                finishProblemPost(false, true);
            }

        } else if (v.getId() == R.id.tv_exam_date) {
            // 日期
            CommonUtil.showDatePicker(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // examCalendar is what is later sent as tYear.
                    examCalendar.set(Calendar.YEAR, year);
                    examCalendar.set(Calendar.MONTH, monthOfYear);
                    examCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    ((TextView) findViewById(R.id.tv_exam_date)).setText(new StringBuilder(String.valueOf(year)).append("-")
                            .append(monthOfYear + 1).append("-").append(dayOfMonth));
                }
            }, examCalendar);
        }
    }

    /** 判断是否有为空的 */
    private boolean isContentNull() {
        // Checks run in a fixed order and stop at the first gap with its own toast. Having no
        // pictures at all fails before any other field is looked at.
        boolean flag = false;
        if (pathList != null && pathList.size() > 0) {
            if (subjectTextListBean == null) {
                flag = true;
                CommonUtil.showShortToast(this, R.string.subject_not_null);
            } else if (resourceTextListBean == null) {
                flag = true;
                CommonUtil.showShortToast(this, R.string.resource_not_null);
            } else if (typeTextListBean == null) {
                flag = true;
                CommonUtil.showShortToast(this, R.string.error_type_not_null);
            } else if (knowledgeListBean == null) {
                flag = true;
                CommonUtil.showShortToast(this, R.string.knowledge_not_null);
            } else if (((EditText) findViewById(R.id.et_examination)).getText().toString().equals("")) {
                flag = true;
                CommonUtil.showShortToast(this, R.string.exam_not_null);
            } else if (((TextView) findViewById(R.id.tv_exam_date)).getText().toString().equals("")) {
                flag = true;
                CommonUtil.showShortToast(this, R.string.exam_date_not_null);
            } else if (((EditText) findViewById(R.id.et_exam_number)).getText().toString().equals("")) {
                flag = true;
                CommonUtil.showShortToast(this, R.string.error_number_not_null);
            }
        } else {
            flag = true;
            CommonUtil.showShortToast(this, R.string.error_not_null);
        }
        return flag;
    }

    /**
     * 根据科目ID和年级ID获取知识点
     * 
     * @param subjectId
     * @param gradeId
     */
    private void getKnowledge(String subjectId, String gradeId) {
        // When the request returns, the callback opens the knowledge list screen with the points
        // converted to TextListBean rows; the choice comes back under KNOWLEDGERQUESTCODE.
        HashMap<String, String> requestDateMap = new HashMap<String, String>();
        RequestVo reqVo = new RequestVo();
        reqVo.requestUrl = R.string.url_knowledge;

        requestDateMap.put("subjectId", subjectId);
        requestDateMap.put("gradeId", gradeId);

        reqVo.requestDataMap = requestDateMap;
        reqVo.jsonParser = new KnowledgePointParser();
        getDataFromServer(reqVo, new DataCallback<List<KnowledgeBean>>() {

            @Override
            public void processData(List<KnowledgeBean> knowledgePoints, boolean success) {
                // 知识点

                startTextListAct(KnowledgeBean.toTextListBean(knowledgePoints), KNOWLEDGERQUESTCODE);
            }

        }, R.string.loadContent);
    }

    /**
     * 完成题目的上传过程
     * 
     * @param isAnserHand
     *            是否是立即做答
     * @param isUpdatePic
     *            是否上传图片
     * 
     */
    private void finishProblemPost(final boolean isAnserHand, boolean isUpdatePic) {
        // Callers run isContentNull first, so every selection bean read below has been set.
        HashMap<String, String> requestDateMap = new HashMap<String, String>();

        requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());

        // noteString comes from the base class and is sent only when it is non-empty.
        if (noteString != null && !"".equals(noteString)) {
            requestDateMap.put("noteString", noteString);
        }
        requestDateMap.put("subjectId", subjectTextListBean.getId() + "");
        requestDateMap.put("subjectName", subjectTextListBean.getValue());
        requestDateMap.put("topicType", typeTextListBean.getValue());

        requestDateMap.put("knowPointId", knowledgeListBean.getId());
        requestDateMap.put("knowPointName", knowledgeListBean.getValue());

        // tYear carries the chosen exam date, while examDate is always set to the current time at
        // upload.
        requestDateMap.put("tYear", DateUtil.formatDate(examCalendar));
        requestDateMap.put("source", resourceTextListBean.getValue());
        requestDateMap.put("examName", ((EditText) findViewById(R.id.et_examination)).getText().toString());

        requestDateMap.put("examDate", DateUtil.formatDate(Calendar.getInstance()));

        if (isUpdatePic) {
            requestDateMap.put("isImageId", "1");
        } else {
            requestDateMap.put("isImageId", "0");
        }

        /* 文件上传并且返回结果... */
        MultipartFormDataUpload upload = new MultipartFormDataUpload();
        try {
            // The callback reads "topicId" and "topic_list" from the map that HandParser builds
            // from the server reply.
            upload.uploadFile(ErrorHandActivity.this, requestDateMap, pathList, new MultipartFormDataUpload.DataUploadResult() {

                @Override
                public void uploadResult(Map<String, Object> result) {

                    deleteMorePic();
                    if (isAnserHand) {
                        Bundle bundle = new Bundle();
                        bundle.putString("subjectId", subjectTextListBean.getId());
                        bundle.putString(ReviewActivity.SUBJECTNAME, subjectTextListBean.getValue());
                        bundle.putString("top_id", result.get("topicId").toString());
                        // Normally the answer screen simply opens. From review, it starts for
                        // request code 10 with "from_review", so its result comes back to
                        // onActivityResult.
                        if (!isFromReview) {
                            startAct(AnswerHandActivity.class, bundle);
                        } else {
                            Intent intent = new Intent(ErrorHandActivity.this, AnswerHandActivity.class);
                            intent.putExtra("from_review", true);
                            intent.putExtras(bundle);
                            startActivityForResult(intent, 10);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("top_id", result.get("topicId").toString());
                        bundle.putSerializable("topic_list", (Serializable) result.get("topic_list"));
                        bundle.putString(ReviewActivity.SUBJECTID, subjectTextListBean.getId());
                        bundle.putString(ReviewActivity.SUBJECTNAME, subjectTextListBean.getValue());
                        if (!isFromReview) {
                            startAct(ReviewActivity.class, bundle);
                        } else {
                            // From review without answering, the topic data goes back to the
                            // caller as this screen's result before it finishes below.
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                        }
                    }

                    // The activity closes once the upload has succeeded, except while the answer screen
                    // started for request code 10 is open: its result closes this screen.
                    if (!isAnserHand || !isFromReview) {
                        finish();
                    }
                }
            }, getString(R.string.url_error_hand), new HandParser());
        } catch (Exception e) {
            e.printStackTrace();
            CommonUtil.showShortToast(this, R.string.error_hand_fail);
        }

    }

    /*
     * 自动空白提示方法
     */
    private void autoBlank() {
        // Opens the first empty selector in the order subject, source, type, knowledge. For
        // example, after a subject is picked with no source yet, the source list opens by itself.
        // An empty exam date only registers the click listener again and does not open the picker.
        if (subjectTextListBean == null) {
            findViewById(R.id.ll_subject).performClick();
        } else if (resourceTextListBean == null) {
            findViewById(R.id.ll_resource).performClick();
        } else if (typeTextListBean == null) {
            findViewById(R.id.ll_type).performClick();
        } else if (knowledgeListBean == null) {
            findViewById(R.id.ll_knowledge).performClick();
        } else if ("".equals(((TextView) findViewById(R.id.tv_exam_date)).getText())) {
            findViewById(R.id.tv_exam_date).setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SUBJECTREQUESTCODE) {
                // Knowledge points belong to a subject, so changing the subject clears the earlier
                // choice and resets its label.
                subjectTextListBean = setTextFromTextListAct((TextView) findViewById(R.id.tv_subject), data);
                knowledgeListBean = null;
                ((TextView) findViewById(R.id.tv_knowledge)).setText(R.string.str_knowledge);
                autoBlank();
            } else if (requestCode == RESOURCEREQUESTCODE) {
                resourceTextListBean = setTextFromTextListAct((TextView) findViewById(R.id.tv_resource), data);
                autoBlank();
            } else if (requestCode == TYPEREQUESTCODE) {
                typeTextListBean = setTextFromTextListAct((TextView) findViewById(R.id.tv_type), data);
                autoBlank();
            } else if (requestCode == KNOWLEDGERQUESTCODE) {
                knowledgeListBean = setTextFromTextListAct((TextView) findViewById(R.id.tv_knowledge), data);
                autoBlank();
            } else if (requestCode == 10) {
                setResult(RESULT_OK, data);
                finish();
            }
        } else if (requestCode == 10) {
            // The answer screen was left unanswered. The record is sent, so this screen closes too.
            finish();
        }
    }

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView, ImageButton rightImgButtonView) {
        leftButtonView.setVisibility(View.VISIBLE);
        leftButtonView.setText(R.string.cancle);

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_hand);
        setTitle(R.string.m_hand);
        // setListener and the upload callback both branch on this flag.
        isFromReview = getIntent().getBooleanExtra("from_review", false);
    }

    @Override
    protected void findView() {
        super.findView();
        btn_answer = (Button) findViewById(R.id.btn_answer);
        btn_finish = (Button) findViewById(R.id.btn_finish);

        // The exam calendar starts at the current time and only changes when a date is picked.
        examCalendar = Calendar.getInstance();
    }

    @Override
    protected void setListener() {
        super.setListener();
        // In review mode the subject is fixed from the intent, and its row gets no listener. A
        // "sort_position" of 1 fixes the source from the "content" extra, and 2 fixes the type.
        // For example, 2 sets the type to "content" with id "" while the source row stays
        // selectable.
        if (isFromReview) {
            Intent data = getIntent();
            String subjectId = data.getStringExtra("subjectId");
            String subjectName = getSubjectNameById(CTJApp.getInstance().getSubjects(), subjectId);
            subjectTextListBean = setTextFromReview((TextView) findViewById(R.id.tv_subject), subjectId, subjectName, R.string.str_subject);

            if (1 == data.getIntExtra("sort_position", 0)) {
                resourceTextListBean = setTextFromReview((TextView) findViewById(R.id.tv_resource), "", data, R.string.str_come_from);
            } else {
                findViewById(R.id.ll_resource).setOnClickListener(this);
            }

            if (2 == data.getIntExtra("sort_position", 0)) {
                typeTextListBean = setTextFromReview((TextView) findViewById(R.id.tv_type), "", data, R.string.answer_type);
            } else {
                findViewById(R.id.ll_type).setOnClickListener(this);
            }
        } else {
            findViewById(R.id.ll_subject).setOnClickListener(this);
            findViewById(R.id.ll_type).setOnClickListener(this);
            findViewById(R.id.ll_resource).setOnClickListener(this);
        }
        findViewById(R.id.ll_knowledge).setOnClickListener(this);
        btn_answer.setOnClickListener(this);
        btn_finish.setOnClickListener(this);
        findViewById(R.id.tv_exam_date).setOnClickListener(this);
    }

    private TextListBean setTextFromReview(TextView textView, String beanId, Intent data, int superStrId) {
        // Takes the value from the "content" extra of the intent.
        return setTextFromReview(textView, beanId, data.getStringExtra("content"), superStrId);
    }

    /**
     * Builds the same bean shape a list choice produces, a value with a parent bean holding the
     * field's label, and shows its getAllValue text.
     */
    private TextListBean setTextFromReview(TextView textView, String beanId, String value, int superStrId) {
        TextListBean bean = new TextListBean();
        TextListBean superBean = new TextListBean();
        bean.setId(beanId);
        bean.setValue(value);
        superBean.setValue(getString(superStrId));
        bean.setSuperTextListBean(superBean);

        textView.setText(bean.getAllValue());
        return bean;
    }

    private String getSubjectNameById(List<Subject> list, String subjectId) {
        // Linear search of the cached subjects; with no match the name is the empty string.
        for (Subject subject : list) {
            if (subject.getSubjectId().equals(subjectId)) {
                return subject.getSubjectName();
            }
        }
        return "";
    }

    @Override
    protected void doLogic() {
        // The intent must carry extras. The first true flag, in the order photo, album, text,
        // picks the opening action, and with none set nothing starts.
        Bundle bundle = getIntent().getExtras();
        if (bundle.getBoolean(TAKEPICFIRST)) {
            startTakePic();

        } else if (bundle.getBoolean(ALBUMPICFIRST)) {

            getAlbumPic();
        } else if (bundle.getBoolean(TEXTFIRST)) {
            getText();
        }
    }
}
