/*
 * Shows one stored problem (topic) fetched from the server by the topic id in the launching
 * intent, then pages through its pieces in a ViewFlow. getTopicDetail sorts the returned topics,
 * and showTopicDetail splits them by heading id into question pages and answer pages, collects
 * their image URLs and builds the adapter. The answer-detail and back buttons swap the adapter
 * between the two lists, and isAnswer records which one is shown. The grasp radio group posts a
 * mastery flag. The edit dialog can post an answer change, delete the topic, or download the
 * images and open NewErrorHandActivity, whose OK result is passed back to this screen's caller.
 */
package com.lannora.ctj_android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.TopicFlowAdapter;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.Topic;
import com.lannora.ctj_android.bean.TopicAnswerBean;
import com.lannora.ctj_android.dialog.LoadingDialog;
import com.lannora.ctj_android.dialog.PopProblemEditDialog;
import com.lannora.ctj_android.parser.AnswerChangeParser;
import com.lannora.ctj_android.parser.DeleteTopicParser;
import com.lannora.ctj_android.parser.TopicAnswerListParser;
import com.lannora.ctj_android.parser.UpGraspSiutationParser;
import com.lannora.ctj_android.utils.AppCompator;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Constant;
import com.lannora.ctj_android.utils.L;
import com.lannora.ctj_android.view.CircleFlowIndicator;
import com.lannora.ctj_android.view.ViewFlow;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProblemDetailActivity extends BaseActivity {
    private ViewFlow viewFlow;
    private CircleFlowIndicator ci_indicator;
    /**
     * errorList holds topics with heading id below 100 and answerList the rest; allList is the
     * whole sorted server list; all three stay null until the detail request succeeds.
     */
    private List<Topic> errorList, answerList, allList;

    /**
     * Boolean extra key, set to true in the intent that opens NewErrorHandActivity after the
     * images are saved.
     */
    public static final String FINISHANSWER = "FINISHANSWER";
    /**
     * Request code for NewErrorHandActivity; onActivityResult forwards only results that come back
     * with this code.
     */
    public static final int MODIFYERRORREQUESTCODE = 20;
    /**
     * Topic id taken from the "currentTopicId" extra and sent with every grasp, answer-change and
     * delete request.
     */
    private String CurrentTopicId;
    private Button btn_answer_detail;
    private TopicFlowAdapter adapter;
    /**
     * True while the adapter shows answerList, false while it shows errorList; changeTitle and the
     * back button read it.
     */
    private boolean isAnswer;
    /**
     * URLs of images whose file names begin with the error or answer prefix; SaveImage downloads
     * them and deleteMorePic removes their local copies.
     */
    private ArrayList<String> uriList;
    private RadioGroup rg_grasp;
    private TextView tv_discrpe, tv_point, tv_thought;
    /**
     * Created on first use by showEditDialog and reused afterwards.
     */
    private PopProblemEditDialog editDialog;

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView,
            ImageButton rightImgButtonView) {
        // Only the left button gets this activity as its click listener here.
        leftButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setVisibility(View.VISIBLE);
        leftButtonView.setText(getString(R.string.str_back));
        rightButtonView.setText(getString(R.string.str_edit));
        leftButtonView.setOnClickListener(this);

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_problem_detail);
    }

    @Override
    protected void findView() {
        rg_grasp = (RadioGroup) findViewById(R.id.rg_grasp);
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        tv_discrpe = (TextView) findViewById(R.id.tv_discrpe);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_thought = (TextView) findViewById(R.id.tv_thought);
        btn_answer_detail = (Button) findViewById(R.id.btn_answer_detail);
    }

    @Override
    protected void setListener() {
        btn_answer_detail.setOnClickListener(this);
        // Fires for user taps and also when showTopicDetail checks a button, so loading a topic
        // also posts its current grasp state.
        rg_grasp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other state, including a cleared selection, is sent as not grasped.
                if (((RadioButton) group.findViewById(R.id.rb_grasp)).isChecked()) {
                    upGraspSituation(true);
                } else {
                    upGraspSituation(false);
                }

            }
        });
    }

    /**
     * Posts the grasp flag for the current topic only; topicIdAll is a JSON string of the form
     * {"topicIdAll":[{"testTag":"1","topicId":"42"}]} when grasped.
     */
    private void upGraspSituation(boolean isGrasped) {
        HashMap<String, String> requestDateMap = new HashMap<String, String>();
        RequestVo reqVo = new RequestVo();
        reqVo.requestUrl = R.string.url_up_grasp_situa;
        requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
        Map<String, Object> topicAllMap = new HashMap<String, Object>();
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        if (isGrasped) {
            map.put("testTag", "1");
        } else {
            map.put("testTag", "0");
        }
        // Concatenation turns a null id into the text "null" instead of failing.
        map.put("topicId", CurrentTopicId + "");
        list.add(map);
        topicAllMap.put("topicIdAll", list);
        requestDateMap.put("topicIdAll", JSON.toJSONString(topicAllMap));
        reqVo.requestDataMap = requestDateMap;
        reqVo.jsonParser = new UpGraspSiutationParser();
        // The reply is parsed by UpGraspSiutationParser, but the callback ignores it, so the user
        // sees only the loading message.
        getDataFromServer(reqVo, new DataCallback<Boolean>() {
            @Override
            public void processData(Boolean result, boolean success) {
            }
        }, R.string.submit_loading, true, true);
    }

    @Override
    protected void doLogic() {
        // The detail is requested only when no "taBean" extra is supplied; with one, nothing is
        // loaded here.
        Intent intent = getIntent();
        TopicAnswerBean taBean = (TopicAnswerBean) intent.getSerializableExtra("taBean");
        if (taBean == null) {
            CurrentTopicId = intent.getStringExtra("currentTopicId");
            getTopicDetail(CurrentTopicId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_answer_detail:
            // Also covers the case where the detail has not loaded yet and answerList is still
            // null.
            if (answerList == null || answerList.size() <= 0) {// 没有解析
                CommonUtil.showShortToast(this, R.string.review_reslove_1);
            } else {
                isAnswer = true;
                // Re-binds the flow to the answer pages, re-attaches the indicator after the list
                // swap and returns to the first page.
                adapter.setList(answerList);
                viewFlow.setFlowIndicator(ci_indicator);
                viewFlow.setSelection(0);
                changeTitle();
                btn_answer_detail.setVisibility(View.GONE);
            }
            break;
        case R.id.btn_back:
            // Back first leaves the answer view and restores the question pages; only a press from
            // the question view leaves the activity.
            if (isAnswer) {
                isAnswer = false;
                adapter.setList(errorList);
                viewFlow.setFlowIndicator(ci_indicator);
                viewFlow.setSelection(0);
                changeTitle();
                btn_answer_detail.setVisibility(View.VISIBLE);
            } else {
                onBackPressed();
            }
            break;
        case R.id.btn_next:
            showEditDialog();

        default:
            break;
        }
    }

    /**
     * The anonymous dialog is built once; its callbacks read CurrentTopicId and uriList when
     * invoked, so they use the values current at that time.
     */
    private void showEditDialog() {
        if (editDialog == null) {
            editDialog = new PopProblemEditDialog(this) {

                @Override
                protected void setNoMasterListener() {
                    HashMap<String, String> requestDateMap = new HashMap<String, String>();
                    RequestVo reqVo = new RequestVo();
                    reqVo.requestUrl = R.string.url_answer_change;
                    requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
                    requestDateMap.put("topicId", CurrentTopicId);
                    requestDateMap.put("ANSWER_TYPE", "");
                    requestDateMap.put("INPUT_TYPE", "");
                    requestDateMap.put("IMAGE_ID", "");
                    requestDateMap.put("SOUND_ID", "");
                    requestDateMap.put("INPUT_TIME", "");
                    requestDateMap.put("UPDATE_TIME", "");
                    reqVo.requestDataMap = requestDateMap;
                    reqVo.jsonParser = new AnswerChangeParser();
                    getDataFromServer(reqVo, new DataCallback<Boolean>() {
                        @Override
                        public void processData(Boolean result, boolean success) {
                            if (result) {
                                CommonUtil.showShortToast(ProblemDetailActivity.this, R.string.answer_change_success);
                                editDialog.dismiss();
                            } else {
                                CommonUtil.showShortToast(ProblemDetailActivity.this, R.string.answer_change_fail);
                            }
                        }
                    });
                }

                @Override
                protected void setMistinessMasterListener() {

                }

                @Override
                protected void setFinishAnswerListener() {
                    // uriList is null until the detail has loaded, so before then this choice does
                    // nothing.
                    if (uriList != null) {
                        // SaveImage shows a loading dialog, downloads the images off the main
                        // thread and then opens NewErrorHandActivity.
                        new SaveImage(ProblemDetailActivity.this, R.string.loadContent).execute(uriList);
                    }
                }

                @Override
                protected void setDeleteListener() {
                    // The subject id comes from the launching intent's "subject_id" extra.
                    deleteTopic(CurrentTopicId, getIntent().getStringExtra("subject_id"));
                }

                @Override
                protected void setAlreadyMasterListener() {

                }
            };
        }
        // Avoids calling show on a dialog that is already visible.
        if (!editDialog.isShowing()) {
            editDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the edit screen's result data through unchanged and closes, so this screen's
        // caller receives the update directly.
        if (resultCode == RESULT_OK && requestCode == MODIFYERRORREQUESTCODE) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * Requests deletion of the topic; the reply map carries RESP_CODE, where "0" means success,
     * and on success also topicMainList.
     */
    private void deleteTopic(String topicId, String subjectId) {
        HashMap<String, String> requestDateMap = new HashMap<String, String>();
        RequestVo reqVo = new RequestVo();
        reqVo.requestUrl = R.string.url_delete_topic;
        requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
        requestDateMap.put("topicId", topicId);
        requestDateMap.put("subjectId", subjectId);
        requestDateMap.put("isDelete", "YES");
        requestDateMap.put("subjectTypeId", getIntent().getStringExtra("subject_type_id"));
        reqVo.requestDataMap = requestDateMap;
        reqVo.jsonParser = new DeleteTopicParser();
        getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {
            @Override
            public void processData(Map<String, Object> result, boolean success) {
                // Comparing the toString form accepts any value whose text is "0", e.g. the number
                // 0 or the string "0".
                boolean isSuccess = "0".equals(result.get("RESP_CODE").toString());
                if (!isSuccess) {
                    CommonUtil.showShortToast(ProblemDetailActivity.this,
                            "");
                } else {
                    CommonUtil.showShortToast(ProblemDetailActivity.this, "");
                    // Local image copies are removed before the refreshed topicMainList is
                    // returned as "add_list" and the activity closes.
                    deleteMorePic();
                    Intent data = new Intent();
                    data.putExtra("add_list", (Serializable) result.get("topicMainList"));
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    /**
     * Deletes the cached copy of each image in uriList under CTJApp.IMAGEPATH; File.delete returns
     * false rather than throwing when a file is absent.
     */
    protected void deleteMorePic() {
        if (uriList != null) {
            for (String temp : uriList) {
                new File(CTJApp.IMAGEPATH + CommonUtil.getFileName(temp)).delete();
            }
        }
    }

    /**
     * Each topic's heading id decides its side, e.g. "3" goes to errorList and "101" to
     * answerList; a non-numeric id throws NumberFormatException.
     */
    private void showTopicDetail(List<Topic> topicList) {
        // getTopicDetail assigns allList before calling this.
        L.v("allList", allList.toString());
        if (topicList != null) {
            errorList = new ArrayList<Topic>();
            answerList = new ArrayList<Topic>();
            uriList = new ArrayList<String>();
            for (Topic topic : topicList) {
                // Only images whose file names start with one of the two prefixes are collected
                // for download and deletion.
                if (CommonUtil.getFileName(topic.getImageId()).startsWith(Constant.ERRORBEGIN)
                        || CommonUtil.getFileName(topic.getImageId()).startsWith(Constant.ANSWERBEGIN)) {
                    uriList.add(CommonUtil.getImageUrl(this, topic.getImageId()));
                }
                if (Integer.parseInt(topic.getHeadingId()) < 100) {
                    errorList.add(topic);
                } else {
                    answerList.add(topic);
                }
            }
        }
        // The first question topic's testTag decides the radio state: "1" checks grasped; any
        // other value, null, or no question topics checks not grasped.
        if (!errorList.isEmpty() && errorList.get(0).getTestTag() != null && errorList.get(0).getTestTag().equals("1")) {
            ((RadioButton) rg_grasp.findViewById(R.id.rb_grasp)).setChecked(true);
        } else {
            ((RadioButton) rg_grasp.findViewById(R.id.rb_not_grasp)).setChecked(true);
        }
        // A fresh adapter is created on each load, always starting on the question pages.
        adapter = new TopicFlowAdapter(this);
        isAnswer = false;
        adapter.setList(errorList);
        viewFlow.setAdapter(adapter);
        viewFlow.setSelection(0);
        // ci_indicator stays null until the first load reaches this line.
        ci_indicator = (CircleFlowIndicator) findViewById(R.id.ci_indicator);
        viewFlow.setFlowIndicator(ci_indicator);
        changeTitle();
    }

    private void changeTitle() {
        if (isAnswer) {
            setTitle("\ufffd\ufffd");
        } else {
            setTitle("");
        }
    }

    /**
     * Loads all topics for one topic id; a null result or an empty or missing topicMainList leaves
     * the screen unchanged.
     */
    private void getTopicDetail(String topicId) {
        HashMap<String, String> requestDateMap = new HashMap<String, String>();
        RequestVo reqVo = new RequestVo();
        reqVo.requestUrl = R.string.url_subject_detail;
        requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
        requestDateMap.put("topicId", topicId);
        reqVo.requestDataMap = requestDateMap;
        reqVo.jsonParser = new TopicAnswerListParser();
        getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {
            @Override
            public void processData(Map<String, Object> result, boolean success) {
                if (result != null && result.get("topicMainList") != null
                        && !((List<Topic>) result.get("topicMainList")).isEmpty()) {
                    List<Topic> topicList = (List<Topic>) result.get("topicMainList");
                    // allList and topicList are the same list, so after the sort topicList.get(0)
                    // is the first topic in comparator order, which supplies the remark, knowledge
                    // point and reason below.
                    allList = topicList;
                    // Sorting happens before the split, so errorList and answerList both keep the
                    // comparator's order.
                    Collections.sort(allList, AppCompator.getInstance().topicHeadingCompator);
                    showTopicDetail(allList);
                    if (topicList.get(0).getRemark() != null) {
                        // The remark is shown after a fixed label; a null remark leaves the field
                        // empty.
                        tv_discrpe.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd" + topicList.get(0).getRemark());
                    } else {
                        tv_discrpe.setText("");
                    }
                    if (topicList.get(0).getKnowledgePointName() != null) {
                        tv_point.setText("" + topicList.get(0).getKnowledgePointName());
                    } else {
                        tv_point.setText("");
                    }
                    if (topicList.get(0).getReason() != null) {
                        tv_thought.setText("" + topicList.get(0).getReason());
                    } else {
                        tv_thought.setText("");
                    }
                }
            }
        }, R.string.loadContent, true, true);
    }

    /**
     * Downloads the collected image URLs into CTJApp.IMAGEPATH and then opens NewErrorHandActivity
     * with the local paths; expects one ArrayList<String> as its only parameter.
     */
    class SaveImage extends AsyncTask<Object, Void, ArrayList<String>> {
        private Context context;
        private LoadingDialog dialog;
        private int msgId;

        public SaveImage(Context context, int msgId) {
            this.context = context;
            this.msgId = msgId;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the download starts, so the dialog is up for the
            // whole task.
            dialog = CommonUtil.showLoadingDialog(context, msgId);
        }

        @Override
        protected ArrayList<String> doInBackground(Object... params) {
            ArrayList<String> allPathList = (ArrayList<String>) params[0];
            ArrayList<String> pathList = new ArrayList<String>();
            for (int i = 0; i < allPathList.size(); i++) {
                String imagePath = allPathList.get(i);
                String fileName = CommonUtil.getFileName(imagePath);
                File picFile = new File(CTJApp.IMAGEPATH + fileName);
                int count = 0;
                // Up to three download attempts per image, stopping once the file exists; a file
                // already cached is not downloaded again.
                while (!picFile.exists() && count < 3) {
                    CommonUtil.downLoadFile(context, CommonUtil.getImageUrl(ProblemDetailActivity.this, imagePath),
                            fileName, CTJApp.IMAGEPATH);
                    count++;
                }
                // Only files present after the attempts are returned, each passed through
                // addFileBegin; e.g. three URLs with one still failing yield two paths.
                if (picFile.exists()) {
                    pathList.add(CommonUtil.addFileBegin(CTJApp.IMAGEPATH + fileName));
                }
            }
            return pathList;
        }

        @Override
        protected void onPostExecute(ArrayList<String> result) {
            // Back on the main thread, the dialog is closed before the next screen starts.
            dialog.dismiss();
            Intent intent = new Intent(ProblemDetailActivity.this, NewErrorHandActivity.class);
            intent.putExtra("hand_bean", getIntent().getExtras().getSerializable("hand_bean"));
            // "topSubjectId" receives the value of the "currentTopicId" extra.
            intent.putExtra("topSubjectId", getIntent().getStringExtra("currentTopicId"));
            intent.putExtra("SubjectTypeItemBean",
                    getIntent().getExtras().getSerializable("SubjectTypeItemBean"));
            intent.putExtra(FINISHANSWER, true);
            intent.putStringArrayListExtra("real_Path_list", result);
            // Started for a result so onActivityResult can forward the edit screen's OK result.
            startActivityForResult(intent, MODIFYERRORREQUESTCODE);
        }
    }
}
