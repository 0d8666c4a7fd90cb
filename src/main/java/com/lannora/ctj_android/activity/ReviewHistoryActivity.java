/*
 * Shows a subject's past review records, passed in as an intent extra, in a swipe list where each
 * row can reveal a delete button. Delete asks for confirmation, then posts to the server; on
 * success the server's remaining list replaces the rows. Each restart fetches the history again,
 * and tapping a row opens GraspSituationActivity for that record.
 */
package com.lannora.ctj_android.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.ReviewHistoryAdapter;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.ReviewHisBean;
import com.lannora.ctj_android.parser.ReviewHisParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.view.SwipeListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewHistoryActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private SwipeListView lv_history;
	private ReviewHistoryAdapter adapter;
	private ArrayList<ReviewHisBean> list;
	public static final String REVIEWHISLIST = "reviewHisList";
	public static final String REVIEWHISBEAN = "review_his_bean";
	public static final String EXAMNAME = "exam_name";
	private String subject;

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_review_history);
		setTitle(R.string.m_preview_history);
	}

	@Override
	protected void findView() {
		lv_history = (SwipeListView) findViewById(R.id.lv_history);
		// The adapter gets the list's right-view width so the revealed delete area matches what
		// the swipe list slides open.
		adapter = new ReviewHistoryAdapter(this, lv_history.getRightViewWidth(),
				new ReviewHistoryAdapter.ControlListener() {

					@Override
					public void onDeleteItemClick(View v, final int position) {
						CommonUtil.showConifrmDialog(ReviewHistoryActivity.this,
								R.string.alert_dialog_delete,
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										// The position from the adapter callback indexes the
										// current list, which is the one the adapter was last
										// given.
										delHistory(list.get(position)
												.getTestNo());
									}
								}, new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								});
					}
				});
		subject = getIntent().getStringExtra("subject_id");
		list = (ArrayList<ReviewHisBean>) getIntent().getSerializableExtra(
				REVIEWHISLIST);
		adapter.setList(list);
		lv_history.setAdapter(adapter);
		lv_history.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void setListener() {
		lv_history.setOnItemClickListener(this);
	}

	@Override
	protected void doLogic() {

	}

	/**
	 * 删除复习记录
	 */
	private void delHistory(String testNo) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		hashMap.put("testNo", testNo);
		// Reads the same subject_id extra that findView stored in subject.
		hashMap.put("subjectId", getIntent().getStringExtra("subject_id"));
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_up_del_history;
		reqVo.requestDataMap = hashMap;
		reqVo.jsonParser = new ReviewHisParser();
		getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {

			@Override
			public void processData(Map<String, Object> result,
					boolean success) {
				// RESP_CODE "0" marks success. The response then carries the remaining records
				// under testList; any other code keeps the old rows and shows the failure toast.
				if ("0".equals(result.get("RESP_CODE"))) {
					list = (ArrayList<ReviewHisBean>) result
							.get("testList");
					adapter.setList(list);
					// Setting the adapter again after setList makes the list view rebuild its rows
					// from the new data.
					lv_history.setAdapter(adapter);
					CommonUtil.showShortToast(ReviewHistoryActivity.this,
							R.string.delete_sucess);
				} else {
					CommonUtil.showShortToast(ReviewHistoryActivity.this,
							R.string.delete_fail);
				}
			}
		}, R.string.deleteloading, false, false, true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		HashMap<String, String> requestDateMap = new HashMap<String, String>();
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_get_review_his;
		requestDateMap.put("userId", CTJApp.getInstance().getLoginUser()
				.getUserId());
		requestDateMap.put("subjectId", subject);
		reqVo.requestDataMap = requestDateMap;
		reqVo.jsonParser = new ReviewHisParser();
		getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {

			@Override
			public void processData(Map<String, Object> result,
					boolean success) {
				// Rows are replaced only by a non-empty list. A missing or empty testList keeps
				// the rows already shown.
				if (result.get("testList") != null
						&& ((List<Object>) result.get("testList"))
								.size() > 0) {
					list = (ArrayList<ReviewHisBean>) result
							.get("testList");
					adapter.setList(list);
					lv_history.setAdapter(adapter);
				}
			}
		}, R.string.str_update, false, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only clicks from the history list open details.
		if (parent == lv_history) {
			ReviewHisBean bean = list.get(position);
			Bundle bundle = new Bundle();
			// The record's test subject travels as EXAMNAME, alongside the whole record.
			bundle.putString(EXAMNAME, bean.getTestSubject());
			bundle.putSerializable(REVIEWHISBEAN, bean);
			startAct(GraspSituationActivity.class, bundle);
		}
	}
}
