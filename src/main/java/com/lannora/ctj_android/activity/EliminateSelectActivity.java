/*
 * Shows a screen with a subject row and a list of problem types that TopicTypeAdapter fills from
 * the problem_type string array. doLogic builds the adapter after findView has looked up the list
 * view. Taps on the subject row go to onClick, whose switch has no cases.
 */
package com.lannora.ctj_android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.TopicTypeAdapter;
import com.lannora.ctj_android.utils.CommonUtil;

/**
 * 排除选解界面
 * 
 */
public class EliminateSelectActivity extends BaseActivity
{
	/** 专注学科布 */
	private LinearLayout ll_subject_name;
	
	/** 专注学科文字显示 */
	private TextView tv_subject_name;
	
	/** 题型的ListView */
	private ListView lv_topic_type;
	
	/** 题型的Adapter */
	private TopicTypeAdapter adapter;
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		}
	}
	
	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView, ImageButton rightImgButtonView)
	{
		
	}
	
	@Override
	protected void loadLayout()
	{
		setTitle("\ufffd\ufffd\ufffd\u2c2e\ufffd\ufffd\ufffd");
		setContentView(R.layout.activity_eliminate);
	}
	
	@Override
	protected void findView()
	{
		ll_subject_name = (LinearLayout) findViewById(R.id.ll_subject_name);
		
		tv_subject_name = (TextView) findViewById(R.id.tv_subject_name);
		
		lv_topic_type = (ListView) findViewById(R.id.lv_topic_type);
		
	}
	
	@Override
	protected void setListener()
	{
		// Only the subject row is wired to this activity; the topic list has no item listener
		// here.
		ll_subject_name.setOnClickListener(this);
		
	}
	
	@Override
	protected void doLogic()
	{
		adapter = new TopicTypeAdapter(EliminateSelectActivity.this);
		// The resource string array is turned into a List because the adapter takes its items
		// through setList.
		adapter.setList(CommonUtil.arraysToList(getResources().getStringArray(R.array.problem_type)));
		lv_topic_type.setAdapter(adapter);
		
	}
	
}
