/*
 * Lets the user choose how many topics to review and asks the server for a random paper of that
 * size. The count is checked against the "num" extra from the launching intent, and an empty entry
 * falls back to 10. The request goes through the base getDataFromServer, and on a non-empty topic
 * list PreviewActivity opens with the list and the paper's number, name and URL.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.parser.AutoReviewParser;
import com.lannora.ctj_android.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 自选复习人数
 * 
 */
public class AutoReviewActivity extends BaseActivity {
	/**
	 * 试卷名称
	 */
	public static final String PAPERNAME = "testName";
	/**
	 * 试卷编号
	 */
	public static final String PAPERNO = "textNo";
	/**
	 * 试卷URL
	 */
	public static final String PAPERURL = "outUrl";
	// 复习人数
	private EditText review_num;

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_auto_review);
		setTitle(R.string.auto_choose_review);
	}

	@Override
	protected void findView() {
		review_num = (EditText) findViewById(R.id.review_num);
	}

	@Override
	protected void setListener() {

		findViewById(R.id.btn_create).setOnClickListener(this);
	}

	@Override
	protected void doLogic() {

	}
	/**
	 * Holds the topic list from the last successful response, which is passed whole to
	 * PreviewActivity.
	 */
	private ArrayList<PaperContent> list ;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_create) {
			// "0" and any count above the intent's "num" extra stop the request; an empty field
			// becomes "10". For example, with num "8", an input of "12" is refused and "5" is
			// sent.
			String num = review_num.getText().toString();
			if ("0".equals(num)) {

				CommonUtil.showShortToast(this, "");
				return;
			} else if (num.equals("") || num == null) {
				CommonUtil.showShortToast(this, "");
				num = "10";

			} else if (Integer.parseInt(num) > Integer.parseInt(getIntent()
					.getStringExtra("num"))) {

				CommonUtil.showShortToast(this, ""
						+ getIntent().getStringExtra("num"));
				return;
			}

			HashMap<String, String> requestDateMap = new HashMap<String, String>();
			RequestVo reqVo = new RequestVo();
			reqVo.requestUrl = R.string.url_get_paper_radom;
			requestDateMap.put("userId", CTJApp.getInstance().getLoginUser()
					.getUserId());
			// RandomId carries the chosen count. Subject name and id are copied from the launching
			// intent's "subject_name" and "subject_id" extras.
			requestDateMap.put("RandomId", num);
			requestDateMap.put("isRandomOne", "");
			requestDateMap.put("subjectName",
					getIntent().getStringExtra("subject_name"));
			requestDateMap.put("subjectId",
					getIntent().getStringExtra("subject_id"));

			reqVo.requestDataMap = requestDateMap;
			reqVo.jsonParser = new AutoReviewParser();
			getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {

				@Override
				public void processData(Map<String, Object> data, boolean success) {
                  // BaseHandler calls this only for a non-null, non-error response. An empty or
                  // missing topicMainList keeps the user on this screen.
                  list = (ArrayList<PaperContent>)data.get("topicMainList");
                  if(list!=null&&list.size()>0){
                	Intent intent = new Intent();
 					 intent.setClass(AutoReviewActivity.this, PreviewActivity.class);
 					 intent.putExtra("preview_list", list);
 					 intent.putExtra(PAPERNO, (String) data.get("testNo"));
 					 intent.putExtra(PAPERNAME, (String) data.get("testName"));
 					 intent.putExtra(PAPERURL, (String) data.get("outUrl"));
 					 startActivity(intent);
 					 finish();
                	
                  }else{
                	  CommonUtil.showShortToast(AutoReviewActivity.this, "");  
                  }
				}
			});

		}
	}

}
