/*
 * Shows the answer images of one question as a swipeable ViewFlow with a circle indicator. doLogic
 * reads the entry list passed under ANSERLIST. initAdapter turns each entry with headingId above
 * 100 into an image URL for PicFlowAdapter. The switch listener then updates the title with the
 * current position.
 */
package com.lannora.ctj_android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.PicFlowAdapter;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.view.CircleFlowIndicator;
import com.lannora.ctj_android.view.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class CheckReviewAnswerActivity extends BaseActivity {
    public static final String ANSERLIST = "answer_list";
    private ViewFlow viewFlow;
    private CircleFlowIndicator ci_indicator;
    private PicFlowAdapter adapter;

    private ArrayList<PaperContent> answerList;

    @Override
    protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView, ImageButton rightImgButtonView) {
        leftImgButtonView.setVisibility(View.VISIBLE);
        rightButtonView.setVisibility(View.INVISIBLE);
        leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);

    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_grasp_answer_situa);
    }

    @Override
    protected void findView() {
        viewFlow = (ViewFlow) findViewById(R.id.viewflow);
    }

    @Override
    protected void setListener() {
        viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {

                setPageNum(position);
            }
        });
    }

    @Override
    protected void doLogic() {
        answerList = (ArrayList<PaperContent>) getIntent().getSerializableExtra(ANSERLIST);
        initAdapter();
    }

    private void initAdapter() {
        List<String> imageList = new ArrayList<>();

        for (int i = 0; i < answerList.size(); i++) {
            // Only entries with headingId above 100 become images; a non-numeric headingId makes
            // parseInt throw.
            if (Integer.parseInt(answerList.get(i).getHeadingId()) > 100) {
                if (imageList != null) {
                    imageList.add(CommonUtil.getImageUrl(this, answerList
                            .get(i).getImageId()));
                }
            }

        }
        adapter = new PicFlowAdapter(this, new PicFlowAdapter.ClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        adapter.setList(imageList);
        viewFlow.setAdapter(adapter);
        ci_indicator = (CircleFlowIndicator) findViewById(R.id.ci_indicator);
        viewFlow.setFlowIndicator(ci_indicator);
        // An empty list leaves the title unset.
        if (answerList.size() > 0) {
            setPageNum(0);
        }
    }

    /**
     * num is zero-based, so position 2 with five entries shows "3 / 5". The total is the size of
     * answerList.
     */
    private void setPageNum(int num) {
        setTitle("\ufffd\ufffd" + (num + 1) + " / " + answerList.size());
    }


}
