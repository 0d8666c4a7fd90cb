/*
 * Shows answer images in a swipeable ViewFlow with a circle indicator and a page counter in the
 * title. doLogic reads the PaperContent list from the ANSERLIST extra, and initAdapter builds
 * image URLs from it. Each switch of the flow rewrites the title through setPageNum.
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

public class GraspAnswerSituaActivity extends BaseActivity {

	private ArrayList<PaperContent> answerList;
	public static final String ANSERLIST="answer_list";
	private PicFlowAdapter adapter;
	private ViewFlow viewFlow;
	private CircleFlowIndicator ci_indicator;
	
	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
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
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener()
		{
			@Override
			public void onSwitched(View view, int position){
			setPageNum(position);
			}
		});
	}

	@Override
	protected void doLogic() {
		answerList =(ArrayList<PaperContent>) getIntent().getSerializableExtra(ANSERLIST);
		initAdapter();
	}

	private void initAdapter() {
		List<String> imageList=new ArrayList<String>();
		for(int i=0;i<answerList.size();i++) {
			// Only entries whose headingId parses to a number above 100 add an image; for example,
			// ids "5" and "120" give one URL. A non-numeric id throws NumberFormatException.
			if(Integer.parseInt(answerList.get(i).getHeadingId())>100 &&imageList!=null) {
				imageList.add(CommonUtil.getImageUrl(this, answerList.get(i).getImageId()));
			}
		}
		adapter = new PicFlowAdapter(GraspAnswerSituaActivity.this,
				new PicFlowAdapter.ClickListener() {
					// Taps on a picture do nothing.
					@Override
					public void onClick(View v) {

					}
				});
		adapter.setList(imageList);
		viewFlow.setAdapter(adapter);
		ci_indicator=(CircleFlowIndicator)findViewById(R.id.ci_indicator);
		viewFlow.setFlowIndicator(ci_indicator);
		// The first title is set only when there are answers; after that, onSwitched updates it.
		if(answerList.size()>0) {
			setPageNum(0);
		}
	}

	/**
	 * 设置title中现实的位置
	 * @param num
	 */
	private void setPageNum(int num) {
		// The position is zero-based, so page 0 is shown as 1, followed by a slash and
		// answerList.size().
		setTitle("\ufffd\ufffd"+(num+1)+" / "+ answerList.size());
	}
}
