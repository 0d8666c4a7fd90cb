/*
 * Runs the review screen: a review fragment in the main content and a filter fragment in a
 * right-hand sliding menu, both set up from intent extras (classification list, subject name and
 * id, show type, preview flag). The fragments read this state back through the public getters.
 * When the filter (or onCreate, if no list was passed) calls filterFinish or
 * filterFinishAndToggle, a GetFilter task shows a loading dialog, posts the request off the UI
 * thread, and on success replaces typeList and tells the review fragment to redraw.
 * onActivityResult routes results from screens opened by the review fragment back into that
 * fragment, using its request codes.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.SubjectTypeBean;
import com.lannora.ctj_android.bean.SubjectTypeItemBean;
import com.lannora.ctj_android.dialog.LoadingDialog;
import com.lannora.ctj_android.parser.TopicListParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Density;
import com.lannora.ctj_android.utils.NetUtil;
import com.lannora.ctj_android.utils.Preference;
import com.lannora.ctj_android.view.FilterFragement;
import com.lannora.ctj_android.view.NewReviewFragement;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewActivity extends SlidingFragmentActivity {
	/**
	 * Classification list that the review fragment reads through getTypeList. It is replaced as a
	 * whole, never edited in place, by successful filter results and by the
	 * ADDCLASSFICATIONREQUESTCODE result.
	 */
	private List<SubjectTypeBean> typeList;
	private String subjectName;
	public static final int SHOW_DO_EXERCISE = 1;
	public static final int SHOW_REVIEW_TOPIC = 2;
	public static final String SHOW_TYPE = "SHOW_TYPE";
	public static final String SUBJECTBEAN = "SubjectTypeItemBean";
	public static final String SUBJECTNAME = "subject_name";
	public static final String SUBJECTTYPELIST = "subject_type_list";
	public static final String AUTOHAND = "auto_hand";
	public static final String HANDBEAN = "hand_bean";
	public static final String TOPICLIST = "topic_list";
	public static final String SUBJECTID = "subject_id";
	private int showType;
	private String subjectId;
	private NewReviewFragement reviewFragement;
	/**
	 * Position kept for other code through setCurrentAddPostion and getCurrentAddPostion; starts
	 * at 0.
	 */
	private int currentAddPostion = 0;
	private boolean isFromPreview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		typeList = (List<SubjectTypeBean>) intent
				.getSerializableExtra(SUBJECTTYPELIST);
		subjectName = intent.getStringExtra(SUBJECTNAME);
		// An intent without SHOW_TYPE is treated as SHOW_REVIEW_TOPIC. A value that is neither
		// constant leaves the title unset by the branch below.
		showType = intent.getIntExtra(SHOW_TYPE, SHOW_REVIEW_TOPIC);
		subjectId = intent.getStringExtra(SUBJECTID);
		isFromPreview = intent.getBooleanExtra("is_from_preview", false);
		if (SHOW_DO_EXERCISE == showType) {
			setTitle(R.string.m_do_exercise);
		} else if (SHOW_REVIEW_TOPIC == showType) {
			setTitle(R.string.m_reivew);
		}
		// 设置slidingmenu的属性
		SlidingMenu sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.slidingmenu_shaow);
		// RIGHT mode puts the menu on the right side, so it slides in from the right edge.
		sm.setMode(SlidingMenu.RIGHT);
		sm.setShadowDrawable(R.drawable.review_shaow);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(0);
		setContentView(R.layout.activity_review);
		// The fragment instance is kept in reviewFragement because onActivityResult and GetFilter
		// call into it. The content view must be set first so that slide_content exists.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.slide_content, reviewFragement = new NewReviewFragement()).commit();
		// The behind view is set before the filter fragment is added, so that slide_menu is there
		// to receive it.
		setBehindContentView(R.layout.slide_menu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.slide_menu, new FilterFragement()).commit();
		// Started after an upload (ErrorHandActivity, AnswerHandActivity) with the subject but no
		// typeList: the subject's classifications are fetched as the filter does.
		if (typeList == null) {
			// An empty list is installed at once so getTypeList is not null while the request is
			// pending. filterFinish passes no toggle, so the menu stays closed when the result
			// replaces this list.
			typeList = new ArrayList<SubjectTypeBean>();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
			map.put("testSubject", subjectId);
			filterFinish(map);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Back is handled on key up and the event is consumed, so onBackPressed runs once for each
		// press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session pause, paired with onResume below so each screen visit is counted.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with any other code, cancellation for example, are dropped and the current state
		// is kept.
		if (resultCode == RESULT_OK) {
			// Request codes: 10 replaces the hand bean's topic list with "add_list". 11 swaps in a
			// new typeList and may re-hand. 12 passes the changed topics to modifyRefresh.
			if (requestCode == NewReviewFragement.ADDREQUESTCODE) {
				List<SubjectTypeItemBean> list = (List<SubjectTypeItemBean>) data
						.getSerializableExtra("add_list");
				reviewFragement.getHandBean().setTdTopicMainList(list);
				reviewFragement.notifyListView();
			} else if (requestCode == NewReviewFragement.ADDCLASSFICATIONREQUESTCODE) {
				// The old classifications are copied before typeList is overwritten, so autoHand
				// can compare the old list with the new one.
				ArrayList<SubjectTypeBean> oldList = new ArrayList<SubjectTypeBean>();
				oldList.addAll(typeList);
				typeList = (List<SubjectTypeBean>) data
						.getSerializableExtra("subject_type_list");
				// Re-handing happens only when the returning screen sets need_update; a missing
				// extra counts as false.
				boolean needHand = data.getBooleanExtra("need_update", false);
				if (needHand) {
					reviewFragement.autoHand(oldList, typeList);
				}
				reviewFragement.notifyListView();
			} else if (requestCode == NewReviewFragement.ANSWERMODIFY) {
				List<SubjectTypeItemBean> list = (List<SubjectTypeItemBean>) data
						.getSerializableExtra("add_list");
				reviewFragement.modifyRefresh(list);
			}
		}
	}

	public int getShowType() {
		return showType;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public int getCurrentAddPostion() {
		return currentAddPostion;
	}

	public boolean isFromPreview() {
		return isFromPreview;
	}

	public void setCurrentAddPostion(int currentAddPostion) {
		this.currentAddPostion = currentAddPostion;
	}

	/**
	 * Same request as filterFinishAndToggle, but the sliding menu stays as it is when results
	 * arrive.
	 */
	public void filterFinish(HashMap<String, String> map) {
		filterFinishAndToggle(map, false);
	}

	/**
	 * 组装筛选的请求参数并发起请求
	 * 
	 * @param map
	 * @param istoggle
	 */
	public void filterFinishAndToggle(HashMap<String, String> map,
			Boolean istoggle) {
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_error_filter;
		reqVo.requestDataMap = map;
		Log.v("filter------->>", map.toString());
		reqVo.jsonParser = new TopicListParser();
		// GetFilter expects the RequestVo as params[0] and the toggle flag as params[1], so the
		// argument order matters.
		new GetFilter().execute(reqVo, istoggle);
	}

	public List<SubjectTypeBean> getTypeList() {
		return typeList;
	}

	public String getSubjectName() {
		return subjectName;
	}

	/**
	 * 设置显示高度
	 * 
	 * @param gridView
	 */
	public void setListViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// Example: 7 items give (7 + 3 - 1) / 3 = 3 rows. On a screen 1080 px wide each row is
		// 1080 / 3 = 360 px, so the height is 1080. Every cell is assumed square, one third of the
		// screen width.
		int cols = 3;
		// 计算N列(N=3)需要显示的行数
		int totalHeight = Density.getSceenWidth() / 3 * ((listAdapter.getCount() + cols - 1) / cols);

		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		// The new height takes effect only after a layout pass, which requestLayout triggers.
		gridView.requestLayout();
	}

	/**
	 * Runs one filter request: dialog on the UI thread, network post in the background, then
	 * applies the result back on the UI thread.
	 */
	class GetFilter extends AsyncTask<Object, Integer, List<SubjectTypeBean>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = CommonUtil.showLoadingDialog(ReviewActivity.this,
					R.string.loadContent);
		}

		private Boolean isToggle;
		private LoadingDialog loadingDialog;

		@Override
		protected List<SubjectTypeBean> doInBackground(Object... params) {
			isToggle = (Boolean) params[1];
			// Server address and port come from preferences, falling back to the string resources.
			String serverIP = Preference.getString("IPADDRESS",
					getString(R.string.ipaddress));
			String serverPort = Preference.getString("PORT",
					getString(R.string.port));
			return (List<SubjectTypeBean>) NetUtil.post(ReviewActivity.this,
					(RequestVo) params[0], serverIP, serverPort);
		}

		@Override
		protected void onPostExecute(List<SubjectTypeBean> result) {
			// The dialog is dismissed on both success and failure.
			loadingDialog.dismiss();
			if (result != null) {
				// The menu closes or opens only after a successful response, so a failed filter
				// leaves the menu where the user is.
				if (isToggle) {
					toggle();
				}
				// On a null result typeList is left unchanged and only a toast is shown.
				typeList = result;
				reviewFragement.notifyListView();
			} else {
				CommonUtil.showShortToast(ReviewActivity.this,
						R.string.loading_fail);
			}
		}
	}

	class getSelectToipcInfo extends AsyncTask<Object, Void, Map<String, Object>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			String serverIP = Preference.getString("IPADDRESS",
					getString(R.string.ipaddress));
			String serverPort = Preference.getString("PORT",
					getString(R.string.port));
			return (Map<String, Object>) NetUtil.post(ReviewActivity.this,
					(RequestVo) params[0], serverIP, serverPort);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
		}
	}
}
