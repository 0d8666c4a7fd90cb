/*
 * Pages through a reviewed paper one question at a time and lets the user open the answer images
 * of the current question. doLogic reads the entries from the intent, sorts them and splits them
 * by headingId. Entries below 100 become question pages in the ViewFlow, and entries above 100 are
 * answers that are looked up per topic on click. The title shows the current topic number over the
 * count of distinct topics, and the switch listener keeps it up to date through setPageNum.
 */
package com.lannora.ctj_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.ReviewDetailAdapter;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.utils.AppCompator;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.L;
import com.lannora.ctj_android.view.CircleFlowIndicator;
import com.lannora.ctj_android.view.ViewFlow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckReviewActivity extends BaseActivity {
    /**
     * Intent extra key for the full entry list, read in doLogic.
     */
    public static final String ALLLIST = "alllist";
    public static final String PAPERLIST = "paperlist";

    private ViewFlow viewFlow;
    private CircleFlowIndicator ci_indicator;
    private Button btn_answer_detail;
    private RadioGroup rg_grasp;

    private List<PaperContent> allContents;
    private List<PaperContent> errorContents;
    private ArrayList<String> topicIds;
    private ReviewDetailAdapter adapter;
    /**
     * Topic counter shown in the title; it starts at 0 and moves by one only at topic boundaries.
     */
    private int currentPage;
    /**
     * Starts at -1 so that a first switch to position 0 counts as a step forward and sets the
     * title to topic 1.
     */
    private int currentPostion = -1;
    private PaperContent currentPaperContent;

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView, ImageButton rightImgButtonView) {
        leftImgButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setVisibility(View.INVISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_grasp_situation);
    }

    @Override
    protected void findView() {
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
        btn_answer_detail = (Button) findViewById(R.id.btn_answer_detail);
        rg_grasp = (RadioGroup) findViewById(R.id.rg_grasp);
        // The grasp radio group is hidden, but the switch listener still sets its checked button.
        rg_grasp.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        btn_answer_detail.setOnClickListener(this);
        viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {
                L.v("postion " + position);
                L.v("currentPostion " + currentPostion);
                // Positions index errorContents, the same list that is given to the adapter.
                currentPaperContent = errorContents.get(position);
                setPageNum(position, ((position - currentPostion) == 1));
                currentPostion = position;
                // testTag "1" checks the grasped button; any other value, including null, checks
                // the not-grasped one.
                if (currentPaperContent.getTestTag() != null && currentPaperContent.getTestTag().equals("1")) {
                    ((RadioButton) rg_grasp.findViewById(R.id.rb_grasp)).setChecked(true);
                } else {
                    ((RadioButton) rg_grasp.findViewById(R.id.rb_not_grasp)).setChecked(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_answer_detail:
                // getCurrntAnswer builds its list twice: once for this check and again for the
                // bundle.
                if (getCurrntAnswer().size() <= 0) {
                    CommonUtil.showShortToast(this, R.string.review_reslove_1);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(CheckReviewAnswerActivity.ANSERLIST,
                            getCurrntAnswer());
                    startAct(CheckReviewAnswerActivity.class, bundle);
                }

                break;

            default:
                break;
        }

    }

    /**
     * Collects entries that share the current page's topicId and have headingId above 100. An
     * entry with headingId exactly 100 is neither a page nor an answer.
     */
    private ArrayList<PaperContent> getCurrntAnswer() {
        ArrayList<PaperContent> answerList = new ArrayList<>();
        for (PaperContent bean : allContents) {
            if (bean.getTopicId().equals(currentPaperContent.getTopicId())
                    && Integer.parseInt(bean.getHeadingId()) > 100) {
                answerList.add(bean);
            }
        }
        return answerList;
    }

    @Override
    protected void doLogic() {
        allContents = (List<PaperContent>) getIntent().getSerializableExtra(ALLLIST);
        // Sorting happens before the split, so the page order follows the comparator.
        Collections.sort(allContents, AppCompator.getInstance().paperContentCompator);
        showViewFlow();
    }

    private void showViewFlow() {
        errorContents = new ArrayList<>();
        topicIds = new ArrayList<>();
        for (PaperContent bean : allContents) {
            // headingId must be a decimal integer, or parseInt throws NumberFormatException.
            if (Integer.parseInt(bean.getHeadingId()) < 100) {
                errorContents.add(bean);
            }
        }

        // Collects distinct topicIds in first-seen order; the list's size is the total shown in
        // the title.
        for (PaperContent bean : errorContents) {

            int topicIdSize = topicIds.size();
            boolean isContian = false;
            for (int i = 0; i < topicIdSize; i++) {
                if (bean.getTopicId().equals(topicIds.get(i))) {
                    isContian = true;
                    break;
                }
            }
            if (!isContian) {
                topicIds.add(bean.getTopicId());
            }
        }

        L.v("topicIds.size():" + topicIds.size());
        L.v("topicIds:" + topicIds);

        adapter = new ReviewDetailAdapter(this);

        adapter.setList(errorContents);

        viewFlow.setAdapter(adapter);
        ci_indicator = (CircleFlowIndicator) findViewById(R.id.ci_indicator);
        viewFlow.setFlowIndicator(ci_indicator);
    }

    /**
     * isFromPre means the position went up by exactly one. Example with topics [A, A, B]: position
     * 0 gives page 1; position 1 keeps it, since the topic is the same; position 2 gives page 2
     * for the new topic; going back to 1 compares A with position 2's B and drops to page 1.
     */
    private void setPageNum(int postion, boolean isFromPre) {
        if (isFromPre && postion == 0) {
            setTitle("\ufffd\ufffd\u013f" + (++currentPage) + " / " + topicIds.size());
        } else if (isFromPre && !errorContents.get(postion).getTopicId().equals(errorContents.get(postion - 1).getTopicId())) {
            setTitle("\ufffd\ufffd\u013f" + (++currentPage) + " / " + topicIds.size());
        } else if (!isFromPre && !errorContents.get(postion).getTopicId().equals(errorContents.get(postion + 1).getTopicId())) {
            setTitle("\ufffd\ufffd\u013f" + (--currentPage) + " / " + topicIds.size());
        }
    }

}
