/*
 * Shows a subject's error-question groups in a swipe list inside ReviewActivity, filtered by a
 * radio group of exam, practice or all, and starts the detail, manual-summary, classification,
 * review, history and paper-preview screens. The full group list lives in the host activity.
 * currentTypeList is a filtered copy that getTypeListByType rebuilds whenever the radio choice or
 * the data changes, and adapter positions index into that copy. Deleting, loading history and
 * building a preview each run as an AsyncTask that posts a RequestVo through NetUtil and then
 * handles the reply on the UI thread. In preview mode a floating count label is added to the
 * window on resume and removed on pause or before leaving.
 */
package com.lannora.ctj_android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.activity.ClassficationActivity;
import com.lannora.ctj_android.activity.GoOverActivity;
import com.lannora.ctj_android.activity.NewErrorHandActivity;
import com.lannora.ctj_android.activity.PreviewActivity;
import com.lannora.ctj_android.activity.ProblemDetailActivity;
import com.lannora.ctj_android.activity.ReviewActivity;
import com.lannora.ctj_android.activity.ReviewHistoryActivity;
import com.lannora.ctj_android.adapter.TypeAdapter;
import com.lannora.ctj_android.adapter.TypeAdapter.ControlListener;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.SubjectTypeBean;
import com.lannora.ctj_android.bean.SubjectTypeItemBean;
import com.lannora.ctj_android.dialog.LoadingDialog;
import com.lannora.ctj_android.parser.AutoReviewParser;
import com.lannora.ctj_android.parser.NoResContentParser;
import com.lannora.ctj_android.parser.ReviewHisParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Density;
import com.lannora.ctj_android.utils.L;
import com.lannora.ctj_android.utils.NetUtil;
import com.lannora.ctj_android.utils.Preference;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on the title-bar and bottom buttons and for list item clicks; nearly every
 * method casts getActivity() to ReviewActivity, so it must be hosted by that activity.
 */
public class NewReviewFragement extends Fragment implements OnClickListener, OnItemClickListener {

	private TitleBar titleBar;

	private ImageButton ibtn_left;

	private Button btn_right;

	private SwipeListView lv_type;

	private TypeAdapter adapter;

	/**
	 * Filtered copy for the checked radio button; adapter positions and delete positions index
	 * into this list, not into the activity's full list, though both share the same bean objects.
	 */
	private List<SubjectTypeBean> currentTypeList;

	/**
	 * Group that the next NewErrorHandActivity launch works on; the add callback or autoHand sets
	 * it before beginHand reads it.
	 */
	private SubjectTypeBean handBean;

	/**
	 * These codes go to the activity's startActivityForResult, so results arrive in the host
	 * activity's onActivityResult, not in this fragment's.
	 */
	public final static int ADDREQUESTCODE = 10;
	
	public final static int ANSWERMODIFY = 12;
	
	public final static String FROMREVIEW = "from_review";

	private WindowManager wm;

	/**
	 * Created only by addNum; checkChangedListener writes to it, so the label must already exist
	 * when item checkboxes are toggled.
	 */
	private TextView chooseNumberTextView;

	private RadioGroup radiogroup;
	
	private LinearLayout ll_no_content;
	
	/**
	 * Group whose detail screen was opened last; modifyRefresh writes the edited items back into
	 * it.
	 */
	private SubjectTypeBean modifyBean;
	
	public static final String SORTPOSITION = "sort_position";
	
	public static final String CLASSFICATION = "str_classfication";
	
	public static final String CONTENT = "content";
	
	public static final int ADDCLASSFICATIONREQUESTCODE = 11;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; onActivityCreated later looks views up through the activity,
		// so this layout must already be in the activity's view tree by then.
		return inflater.inflate(R.layout.activity_type, null,
				false);
	}

	/**
	 * Reuses the activity's shared title bar, showing a back arrow on the left and the filter text
	 * on the right.
	 */
	private void setTitleButton() {
		titleBar = (TitleBar) getActivity().findViewById(R.id.title_bar);
		ibtn_left = titleBar.getLeftImgButtonView();
		ibtn_left.setVisibility(View.VISIBLE);
		ibtn_left.setImageResource(R.drawable.selector_top_arrow_left);
		btn_right = titleBar.getRightButtonView();
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.str_filter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the host is not ReviewActivity.
		ReviewActivity reviewActivity=(ReviewActivity)getActivity();
		setTitleButton();
		titleBar.setTitle(reviewActivity.getSubjectName());
		ll_no_content=(LinearLayout)getActivity().findViewById(R.id.ll_no_content);
		lv_type = (SwipeListView) getActivity().findViewById(
				R.id.lv_type);
		// The list's right-view width is handed to the adapter so the swiped-in action area
		// matches the list's geometry.
		adapter = new TypeAdapter(getActivity(), lv_type.getRightViewWidth(),
				new ControlListener() {

					@Override
					public void onitemClickListener(SubjectTypeItemBean itemBean,SubjectTypeBean typeBean) {
						// The label is attached to the window rather than to this screen, so it is
						// taken down before another activity opens over it.
						removeNum();
						// 点击查看错题详情
						modifyBean=typeBean;
						Intent intent = new Intent(getActivity(),
								ProblemDetailActivity.class);
						intent.putExtra("hand_bean", modifyBean);
						intent.putExtra("SubjectTypeItemBean", itemBean);
						intent.putExtra("currentTopicId", itemBean.getTopicId());
						intent.putExtra("subject_id", ((ReviewActivity)getActivity()).getSubjectId());
						intent.putExtra("subject_type_id", typeBean.getTestNo());
						getActivity().startActivityForResult(intent, ANSWERMODIFY);
					}

					@Override
					public void onDeleteItemClick(View v, final int position) {
						CommonUtil.showConifrmDialog(
								getActivity(), R.string.alert_dialog_delete,
										new OnClickListener() {

											@Override
											public void onClick(View v) {
												// position indexes currentTypeList as it was when
												// the swipe happened; DelError later uses the same
												// index to find the bean to remove.
												deleteSubject(currentTypeList
														.get(position)
														.getTestNo(), position);
											}
										},
										new OnClickListener() {

											@Override
											public void onClick(View v) {
											}
										});
					}

					@Override
					public void onAddClickListener(int postion) {
						handBean = currentTypeList.get(postion);
						beginHand();
					}

					@Override
					public void checkChangedListener(boolean isAdd) {
						// checkedSum starts at zero and only follows these callbacks, so after two
						// ticks and one untick the label reads 已选中1题.
						if(isAdd){
							checkedSum++;
						}else{
							checkedSum--;
						}
						chooseNumberTextView.setText("已选中" + checkedSum + "题");
					}
				});
		radiogroup = (RadioGroup) getActivity().findViewById(R.id.radiogroup);
		((RadioButton)getActivity().findViewById(R.id.rb_exam)).setText("考试");
		((RadioButton)getActivity().findViewById(R.id.rb_practice)).setText("练习");
		((RadioButton)getActivity().findViewById(R.id.rb_all)).setText("全部");
		((RadioButton) radiogroup.getChildAt(0)).setChecked(true);
		currentTypeList = getTypeListByType(
				((RadioButton) radiogroup.getChildAt(0)).getText().toString(),
				((ReviewActivity)getActivity()).getTypeList());
		adapter.setList(currentTypeList,ll_no_content);
		//判断是不是从预览过来的
		if(((ReviewActivity)getActivity()).isFromPreview()){
			adapter.setShowItemCheckbox(true);
			getActivity().findViewById(R.id.ll_bottom_button).setVisibility(View.GONE);
			getActivity().findViewById(R.id.btn_preview).setVisibility(View.VISIBLE);
		}else{
			getActivity().findViewById(R.id.ll_bottom_button).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.btn_preview).setVisibility(View.GONE);
		}
		lv_type.setAdapter(adapter);
		setListener();
	}

	private void setListener() {
		ibtn_left.setOnClickListener(this);
		btn_right.setOnClickListener(this);
		getActivity().findViewById(R.id.btn_hand).setOnClickListener(this);
		lv_type.setOnItemClickListener(this);
		getActivity().findViewById(R.id.btn_review_history).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_review).setOnClickListener(this);
		getActivity().findViewById(R.id.btn_preview).setOnClickListener(this);
		radiogroup.setOnCheckedChangeListener(checkedChangeListene);
	}

	private int checkedSum;

	/**
	 * Puts the count label straight onto the window as a non-focusable overlay, 100 by 30 density
	 * units, at the right edge and vertically centred, so it floats over the list without taking
	 * input focus.
	 */
	public void addNum() {
		wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// 类型
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		// 设置背景透明度
		params.alpha = 0.8f;
		// 设置显示效果
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		chooseNumberTextView = new TextView(getActivity());

		chooseNumberTextView.setLayoutParams(new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));

		chooseNumberTextView.setBackgroundResource(R.drawable.shape_wm);
		chooseNumberTextView.setGravity(Gravity.CENTER);
		chooseNumberTextView.setTextColor(Color.WHITE);
		chooseNumberTextView.setTextSize(14);
		chooseNumberTextView.setText("已选中" + checkedSum + "题");

		params.width = Density.of(100);
		params.height = Density.of(30);

		// Each call adds a new view and overwrites the field, so calls must pair with removeNum,
		// which can only reach the latest label.
		wm.addView(chooseNumberTextView, params);
	}

	@Override
	public void onPause() {
		removeNum();
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	@Override
	public void onResume() {
		// The delay lets the activity window finish coming up before the overlay is added.
		if(((ReviewActivity)getActivity()).isFromPreview()){
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// Paused within the delay: onPause has already run, so no label is added.
					if (isResumed()) {
						addNum();
					}
				}
			}, 500);
		}
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}

	/**
	 * Safe to call when no label was ever created; the field keeps its reference after removal, so
	 * the catch stops a repeated removal from propagating and only logs it.
	 */
	public void removeNum() {
		if (chooseNumberTextView != null) {
			try {
				wm.removeView(chooseNumberTextView);
			} catch (Exception e) {
				L.e(e.getMessage());
			}
		}
	}

	/**
	 * Opens the summary screen for the first group in newList whose testNo is not found in
	 * oldList, falling back to the last group of newList. For example, with old A,B and new A,C,B,
	 * A matches and breaks, then C fails at the last old index and is chosen. If oldList is empty
	 * the inner loop never runs and the last new group is chosen; if newList is empty nothing
	 * happens.
	 */
	public void autoHand(List<SubjectTypeBean> oldList,
			List<SubjectTypeBean> newList) {
		int newLength = newList.size();
		int oldlength;
		for (int j = 0; j < newLength; j++) {
			SubjectTypeBean newBean = newList.get(j);
			oldlength = oldList.size();
			for (int i = 0; i < oldlength; i++) {
				SubjectTypeBean oldBean = oldList.get(i);
				if (newBean.getTestNo().equals(oldBean.getTestNo())) {
					break;
				} else if (i == oldlength - 1) {// 到头的情况
					handBean = newBean;
					beginHand();
					return;
				}
			}
			// Reached only when every new group matched an old one, or when oldList is empty.
			if (j == newLength - 1) {// 到头的情况
				handBean = newBean;
				beginHand();
				return;
			}
		}
	}
	
	/**
	 * A null handBean means neither autoHand nor the add callback chose a group, so only a toast
	 * is shown.
	 */
	private void beginHand(){
		L.v("beginhand");
		if(handBean==null){
			CommonUtil.showShortToast(getActivity(), "未知错误,请与管理员联系");
		}else{
			Bundle bundle = new Bundle();
			bundle.putSerializable("hand_bean", handBean);
			bundle.putString("topSubjectId", ((ReviewActivity)getActivity()).getSubjectId());
			Intent handIntent = new Intent(getActivity(), NewErrorHandActivity.class);
			handIntent.putExtras(bundle);
			// Launched from the activity, so the result arrives there under ADDREQUESTCODE.
			getActivity().startActivityForResult(handIntent, ADDREQUESTCODE);
		}
	}

	/**
	 * Refilters by the text of the newly checked button; the filter compares against that text, so
	 * the radio labels set in onActivityCreated double as testType values.
	 */
	private RadioGroup.OnCheckedChangeListener checkedChangeListene = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			currentTypeList = getTypeListByType(
					((RadioButton) radiogroup.findViewById(checkedId))
							.getText().toString(), ((ReviewActivity)getActivity()).getTypeList());
			adapter.setList(currentTypeList,ll_no_content);
		}
	};

	public SubjectTypeBean getHandBean() {
		return handBean;
	}

	@Override
	public void onClick(View v) {
		// Title-bar buttons are matched by reference, the bottom buttons by view id.
		if (v == ibtn_left) {
			getActivity().onBackPressed();
		} else if (v == btn_right) {
			// 弹出筛选界面
			((ReviewActivity)getActivity()).toggle();
		} else if (v.getId() == R.id.btn_review_history) {
			// 错题本历史
			HashMap<String, String> requestDateMap = new HashMap<String, String>();
			RequestVo reqVo = new RequestVo();
			reqVo.requestUrl = R.string.url_get_review_his;
			requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
			requestDateMap.put("subjectId", ((ReviewActivity)getActivity()).getSubjectId());
			reqVo.requestDataMap = requestDateMap;
			reqVo.jsonParser = new ReviewHisParser();
			// The user id comes from the logged-in user in CTJApp, so a login is assumed before
			// this screen is used.
			new getReviewHisInfo().execute(reqVo);
		} else if (v.getId() == R.id.btn_review) {
			// 复习
			int errorSize = getAllErrorSize();
			if (((ReviewActivity)getActivity()).getTypeList().size() > 0
					&& errorSize > 0) {
				Intent intent = new Intent(getActivity(), GoOverActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("subject_type_list", (Serializable)((ReviewActivity)getActivity()).getTypeList());
				bundle.putInt("SHOW_TYPE", ((ReviewActivity)getActivity()).getShowType());
				bundle.putString("subject_name", ((ReviewActivity)getActivity()).getSubjectName());
				bundle.putString("subject_id", ((ReviewActivity)getActivity()).getSubjectId());
				// The count travels as a string, for example "5" when the filtered groups hold
				// three and two items.
				bundle.putString("num", String.valueOf(errorSize));
				intent.putExtras(bundle);
				getActivity().startActivity(intent);
			} else {
				CommonUtil.showShortToast(getActivity(), "当前文件夹下无错题,无法复习");
			}
		} else if (v.getId() == R.id.btn_hand) {
			// 手动归纳
			Bundle bundle = new Bundle();
			bundle.putString("subject_id", ((ReviewActivity)getActivity()).getSubjectId());
			Intent intent=new Intent(getActivity(), ClassficationActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivityForResult(intent, ADDCLASSFICATIONREQUESTCODE);
		} else if (v.getId() == R.id.btn_preview) {
			// 生成试卷
			ArrayList<String> topicIds = getTopicIdList(((ReviewActivity)getActivity()).getTypeList());
			if (topicIds.size() > 0) {
				getHandPreview(topicIds);
			} else {
				CommonUtil.showShortToast(getActivity(),
						R.string.str_choose_error);
			}
		}
	}

	/**
	 * Deletes one group on the server and, on success, removes it locally; postion is the index
	 * into currentTypeList when the delete was asked for.
	 */
	class DelError extends AsyncTask<Object, Void, Object> {

		private LoadingDialog loadingDialog;

		private int postion;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = CommonUtil.showLoadingDialog(getActivity(),
					R.string.loadContent);
		}

		public DelError(int postion) {
			this.postion = postion;
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Server address and port come from preferences, falling back to the values in string
			// resources.
			String ipAddress = Preference.getString(
					"IPADDRESS", getString(R.string.ipaddress));
			String port = Preference.getString("PORT",
					getString(R.string.port));
			return NetUtil.post(getActivity(), (RequestVo) params[0],
					ipAddress, port);
		}

		@Override
		protected void onPostExecute(Object result) {
			loadingDialog.dismiss();
			// A null result fails instanceof, so a failed request falls to the outer else and
			// shows the delete failure.
			if (result instanceof Map) {
				if (result != null) {
					// A RESP_CODE of "0" means success; any other code shows the failure toast.
					if ("0".equals(((Map) result).get("RESP_CODE").toString())) {
						((ReviewActivity)getActivity()).getTypeList().remove(currentTypeList.get(postion));
						notifyListView();
						CommonUtil.showShortToast(getActivity(),
								R.string.delete_sucess);
					} else {
						CommonUtil.showShortToast(getActivity(),
								R.string.delete_fail);
					}
				}
			} else {
				CommonUtil
						.showShortToast(getActivity(), R.string.delete_fail);
			}
		}

	}

	/**
	 * Rebuilds the filtered list from whichever radio button is checked and reattaches the adapter
	 * so the list redraws from the top.
	 */
	public void notifyListView() {
		currentTypeList = getTypeListByType(
				((RadioButton) radiogroup.findViewById(radiogroup
						.getCheckedRadioButtonId())).getText().toString(),
				((ReviewActivity)getActivity()).getTypeList());
		adapter.setList(currentTypeList,ll_no_content);
		lv_type.setAdapter(adapter);
	}
	
	/**
	 * A null item list becomes empty so the group still renders with no items; modifyBean must
	 * already be set by the item-click callback, or the next line throws.
	 */
	public void modifyRefresh(List<SubjectTypeItemBean> modifiedItemBean){
		if(modifiedItemBean == null ){
			modifiedItemBean = new ArrayList<SubjectTypeItemBean>();
		}
		modifyBean.setTdTopicMainList(modifiedItemBean);
		adapter.setList(currentTypeList, ll_no_content);
		lv_type.setAdapter(adapter);
	}

	/**
	 * Adds up item-list sizes, treating a null list as zero: groups holding 3, null and 2 items
	 * give 5.
	 */
	private int getAllErrorSize() {
		int num = 0;
		for (int i = 0; i < currentTypeList.size(); i++) {
			if (currentTypeList.get(i).getTdTopicMainList() != null) {
				for (int j = 0; j < currentTypeList.get(i).getTdTopicMainList().size(); j++) {
					num++;
				}
			}
		}
		return num;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A plain tap flips whether that group's item details are expanded; notifyDataSetChanged
		// redraws without rebuilding the list.
		if (parent == lv_type) {
			currentTypeList.get(position).setShowDetail(
					!currentTypeList.get(position).isShowDetail());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns a new list, so filtering never changes the source list, but the beans inside are
	 * shared. The label 全部, an empty label or "all" in any case keeps every group; any other label
	 * keeps groups whose testType equals it exactly, so 考试 keeps only exam groups.
	 */
	private ArrayList<SubjectTypeBean> getTypeListByType(String type,List<SubjectTypeBean> targetList) {
		ArrayList<SubjectTypeBean> list = new ArrayList<SubjectTypeBean>();
		if ("全部".equals(type) || "".equals(type)
				|| "all".equalsIgnoreCase(type)) {
			list.addAll(targetList);
		} else {
			for (SubjectTypeBean bean : targetList) {
				if (type.equals(bean.getTestType())) {
					list.add(bean);
				}
			}
		}
		return list;
	}
	
	/**
	 * Returns topic ids of checked items in list order; groups with a null item list are skipped.
	 */
	private ArrayList<String> getTopicIdList(List<SubjectTypeBean> targetList) {
		ArrayList<String> list = new ArrayList<String>();
		for (SubjectTypeBean bean : targetList) {
			if (bean.getTdTopicMainList() != null) {
				for (SubjectTypeItemBean itemBean : bean.getTdTopicMainList()) {
					if (itemBean.isChecked()) {
						list.add(itemBean.getTopicId());
					}
				}
			}
		}
		return list;
	}

	/**
	 * Asks the server to build a paper from the chosen topics and, if it returns questions, hands
	 * them to PreviewActivity.
	 */
	class getPreviewInfo extends
			AsyncTask<Object, Void, Map<String, Object>> {

		private LoadingDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = CommonUtil.showLoadingDialog(getActivity(),
					R.string.loadContent);
		}

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			String ipAddress = Preference.getString(
					"IPADDRESS", getString(R.string.ipaddress));
			String port = Preference.getString("PORT",
					getString(R.string.port));
			return (Map<String, Object>) NetUtil.post(
					getActivity(), (RequestVo) params[0], ipAddress, port);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			loadingDialog.dismiss();
			// A null result means the request or parsing failed; a result without a topicMainList,
			// or with an empty one, shows the no-content toast instead.
			if (result != null) {
				@SuppressWarnings("unchecked")
				ArrayList<PaperContent> list = (ArrayList<PaperContent>) result
						.get("topicMainList");
				if (list == null || list == null || list.size() <= 0) {
					CommonUtil.showShortToast(getActivity(), R.string.no_his);
				} else {
					// Taken down before the next screen opens, because this activity finishes
					// right after.
					removeNum();
					Intent intent = new Intent(getActivity(),
							PreviewActivity.class);
					intent.putExtra("preview_list",
							(ArrayList<PaperContent>) result
									.get("topicMainList"));
					// The server's testNo goes out under the key textNo, which PreviewActivity
					// reads under that name.
					intent.putExtra("textNo", (String) result.get("testNo"));
					intent.putExtra("testName", (String) result.get("testName"));
					intent.putExtra("outUrl", (String) result.get("outUrl"));
					getActivity().startActivity(intent);
					// Finishing returns the user to the preview rather than to this list after the
					// new screen closes.
					getActivity().finish();
				}

			} else {
				CommonUtil.showShortToast(getActivity(), R.string.loading_fail);
			}
		}
	}

	/**
	 * The topic ids go as one form field holding a JSON object, so ids a and b become
	 * {"topicIdAll":["a","b"]}, sent alongside the user, subject name and subject id.
	 */
	private void getHandPreview(ArrayList<String> list) {
		HashMap<String, String> requestDateMap = new HashMap<String, String>();
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_get_hand_preview;
	    requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		requestDateMap.put("subjectName", ((ReviewActivity)getActivity()).getSubjectName());
		requestDateMap.put("subjectId", ((ReviewActivity)getActivity()).getSubjectId());
		Map<String, Object> itemMap = new HashMap<String, Object>();
		itemMap.put("topicIdAll", list);
		requestDateMap
				.put("topicIdAll", JSON.toJSONString(itemMap));
		requestDateMap.put("isRandomOne", "");
		reqVo.requestDataMap = requestDateMap;
		reqVo.jsonParser = new AutoReviewParser();
		new getPreviewInfo().execute(reqVo);
	}

	/**
	 * The first argument is the group's testNo, sent as subjectTypeId, while subjectId comes from
	 * the activity.
	 */
	private void deleteSubject(String subjectId, int position) {
		HashMap<String, String> requestDateMap = new HashMap<String, String>();
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_up_del_sub_type;
		requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		requestDateMap.put("subjectId", ((ReviewActivity)getActivity()).getSubjectId());
		requestDateMap.put("subjectTypeId", subjectId);
		reqVo.requestDataMap = requestDateMap;
		L.v(requestDateMap);
		reqVo.jsonParser = new NoResContentParser();
		new DelError(position).execute(reqVo);
	}

	/**
	 * Loads the subject's review history and opens ReviewHistoryActivity only when testList is
	 * present and not empty.
	 */
	class getReviewHisInfo extends
			AsyncTask<Object, Void, Map<String, Object>> {

		private LoadingDialog loadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = CommonUtil.showLoadingDialog(getActivity(),
					R.string.loadContent);
		}

		@Override
		protected Map<String, Object> doInBackground(Object... params) {
			String ipAddress = Preference.getString(
					"IPADDRESS", getString(R.string.ipaddress));
			String port = Preference.getString("PORT",
					getString(R.string.port));
			return (Map<String, Object>) NetUtil.post(
					getActivity(), (RequestVo) params[0], ipAddress, port);
		}

		@Override
		protected void onPostExecute(Map<String, Object> result) {
			loadingDialog.dismiss();
			// A null result is a load failure; an empty or missing testList shows the no-history
			// toast instead.
			if (result != null) {
				if (result.get("testList") != null
						&& ((List<?>) result.get("testList")).size() > 0) {
					Intent intent = new Intent(getActivity(),
							ReviewHistoryActivity.class);
					intent.putExtra("reviewHisList",
							(Serializable) result.get("testList"));
					intent.putExtra("subject_id", ((ReviewActivity)getActivity())
							.getSubjectId());
					getActivity().startActivity(intent);
				} else {
					CommonUtil.showShortToast(getActivity(), R.string.no_his);
				}
			} else {
				CommonUtil.showShortToast(getActivity(), R.string.loading_fail);
			}
		}
	}
}
