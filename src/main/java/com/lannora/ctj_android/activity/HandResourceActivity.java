/*
 * Shows the source strings passed as "type_list" in a grid. The tapped string goes back to the
 * caller as the "result" extra with RESULT_OK, and the screen then closes.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.HandResourceAdapter;

import java.util.ArrayList;

/**
 * 入题来源对话框
 * */
public class HandResourceActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gv_resource;
	private ArrayList<String> resourceList;
	private HandResourceAdapter adapter;

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_resource);
		setTitle(R.string.str_come_from);
	}

	@Override
	protected void findView() {
		gv_resource=(GridView)findViewById(R.id.gv_resource);
		adapter=new HandResourceAdapter(this);
		resourceList=(ArrayList<String>)getIntent().getSerializableExtra("type_list");
		// A missing extra gives an empty grid instead of a null adapter list.
		if(resourceList==null){
			resourceList=new ArrayList<String>();
		}
		adapter.setList(resourceList);
		gv_resource.setAdapter(adapter);
		// A transparent selector hides the grid's default pressed highlight.
		gv_resource.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void doLogic() {

	}

	@Override
	protected void setListener() {
		gv_resource.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter holds this same list, so the tapped position indexes resourceList directly.
		if(parent==gv_resource){
			Intent data = new Intent();
			data.putExtra("result", resourceList.get(position));
			setResult(RESULT_OK, data);
			finish();
		}
	}

}
