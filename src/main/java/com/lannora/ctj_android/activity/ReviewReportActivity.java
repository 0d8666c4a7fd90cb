/*
 * Shows a review report: a grid of the topics passed as ERRORLIST, the share of them marked
 * correct, the current date and time, and the exam name. Tapping any cell opens
 * CheckReviewActivity with the full ALLLIST extra, whichever cell was tapped.
 */
package com.lannora.ctj_android.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.ReportAdapter;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.utils.DateUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class ReviewReportActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private GridView gv;
	private ReportAdapter adapter;
	private ArrayList<PaperContent> singTopicids;
	private TextView tv_name;
	private TextView tv_time;
	private TextView tv_accuracy;
	public static final String ERRORLIST = "error_list";
	public static final String ALLLIST = "all_list";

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
		setContentView(R.layout.activity_review_report);
		setTitle(R.string.str_review_report);
	}

	@Override
	protected void findView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_accuracy = (TextView) findViewById(R.id.tv_accuracy);
		gv = (GridView) findViewById(R.id.grid_view);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void setListener() {
		gv.setOnItemClickListener(this);
	}

	@Override
	protected void doLogic() {
		// The grid and the accuracy figure both use this one list from the intent.
		singTopicids = (ArrayList<PaperContent>) getIntent()
				.getSerializableExtra(ERRORLIST);
		adapter = new ReportAdapter(this);
		adapter.setList(singTopicids);
		gv.setAdapter(adapter);
		tv_accuracy.setText(getCorrentPrecent());
		// The time shown is when the report opens, not a time passed in by the caller.
		tv_time.setText(DateUtil.getChinese(DateUtil.getCurrentDateTime()));
		tv_name.setText(getIntent().getStringExtra(ReviewHistoryActivity.EXAMNAME) + "");
	}

	/**
	 * Percentage of topics whose testTag is "1", as a string with two decimals. Example: 3 of 4
	 * tagged "1" gives 100 * 0.75 = 75.0, formatted as "75.00".
	 */
	private String getCorrentPrecent() {
		int size = singTopicids.size();
		int correctNum = 0;
		Iterator<PaperContent> it = singTopicids.iterator();
		while (it.hasNext()) {
			PaperContent bean = it.next();
			// A null tag, or any value other than "1", counts as not correct.
			if (bean.getTestTag() != null && bean.getTestTag().equals("1")) {
				correctNum = correctNum + 1;
			}
		}
		NumberFormat formatter = new DecimalFormat("0.00");
		// The cast to double keeps the fraction. Without it, integer division would give 0
		// whenever not every topic is correct.
		return formatter.format(100 * Double.valueOf((double) correctNum / size));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == gv) {
			Bundle bundle = new Bundle();
			// The tapped position is not used; the same whole list goes out under the key
			// "alllist".
			bundle.putSerializable("alllist",
					getIntent().getSerializableExtra(
							ALLLIST));
			startAct(CheckReviewActivity.class, bundle);
		}
	}
}
