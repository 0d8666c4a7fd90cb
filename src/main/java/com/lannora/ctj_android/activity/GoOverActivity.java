/*
 * Offers three review modes and starts the chosen activity with the subject data this screen
 * received. The hand entry forwards the incoming extras plus ISFROMPREVIEW set to true. The auto
 * entry copies subject_id, subject_name and num, and the yao entry copies only subject_id and
 * subject_name.
 */
package com.lannora.ctj_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;

public class GoOverActivity extends BaseActivity {

	/**
	 * Extra key that ReviewActivity receives as true when it is opened from here.
	 */
	public static final String ISFROMPREVIEW="is_from_preview";
	
	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_go_over);
		setTitle(R.string.m_reivew);
	}

	@Override
	protected void findView() {
		
	}

	@Override
	protected void setListener() {
		findViewById(R.id.ll_hand).setOnClickListener(this);
		findViewById(R.id.ll_auto).setOnClickListener(this);
		findViewById(R.id.ll_yao).setOnClickListener(this);
	}

	@Override
	protected void doLogic() {
	}

	@Override
	public void onClick(View v) {
		if(v.getId() ==R.id.ll_hand) {
			// The received bundle is reused, so every extra that reached this screen also reaches
			// ReviewActivity.
			Bundle bundle=getIntent().getExtras();
			bundle.putBoolean(ISFROMPREVIEW, true);
			startAct(ReviewActivity.class,bundle);
		}
		else if(v.getId() ==R.id.ll_auto) {
			Bundle bundle = new Bundle(); 
			bundle.putString("subject_id", getIntent().getStringExtra("subject_id"));
			bundle.putString("subject_name", getIntent().getStringExtra("subject_name"));
			bundle.putString("num", getIntent().getStringExtra("num"));
			startAct(AutoReviewActivity.class,bundle);
		}
		else if(v.getId() ==R.id.ll_yao) {
			Bundle bundle = new Bundle(); 
			bundle.putString("subject_id", getIntent().getStringExtra("subject_id"));
			bundle.putString("subject_name", getIntent().getStringExtra("subject_name"));
			startAct(YaoActivity.class,bundle);
		}
	}
}
