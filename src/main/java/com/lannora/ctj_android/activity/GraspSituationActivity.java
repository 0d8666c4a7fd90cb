/*
 * Shows the wrong questions of a reviewed paper one page at a time and lets the user mark each
 * topic as grasped or not grasped, then uploads the marks. doLogic reads the paper from the intent
 * and sorts all its entries. showViewFlow then keeps entries with heading id below 100 as the
 * pages, while entries above 100 are the answers shown by GraspAnswerSituaActivity. Page switches
 * set currentPaperContent and the radio group, and radio changes write testTag "1" or "0" onto
 * every page of that topic. upGraspSituation sends one tag per distinct topic and then either
 * finishes or opens ReviewReportActivity.
 */
package com.lannora.ctj_android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.ReviewDetailAdapter;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.ReviewHisBean;
import com.lannora.ctj_android.parser.UpGraspSiutationParser;
import com.lannora.ctj_android.utils.AppCompator;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.L;
import com.lannora.ctj_android.view.CircleFlowIndicator;
import com.lannora.ctj_android.view.ViewFlow;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自己的掌握情况
 * 错题掌握情况
 * 
 * */
public class GraspSituationActivity extends BaseActivity {

	private ViewFlow viewFlow;
	private Button btn_answer_detail;
	private ReviewDetailAdapter adapter;
	private List<PaperContent> errorContents;
	private ArrayList<String> topicIds;
	private RadioGroup rg_grasp;
	private PaperContent currentPaperContent;
	private CircleFlowIndicator ci_indicator;
	/**
	 * Number of the topic shown in the title, starting at 1. setPageNum changes it only when a
	 * switch crosses into a different topic.
	 */
	private int currentPage;
	/**
	 * Starts at -1, so the first switch to position 0 gives a step of 0-(-1)=1 and is counted as a
	 * forward move that sets the title to topic 1.
	 */
	private int currentPostion=-1;
	private ArrayList<PaperContent> allContents;
	/**
	 * When true, a successful upload only closes this screen instead of opening the report.
	 */
	private boolean isFromYao;

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		rightButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
		rightButtonView.setText(R.string.submit);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_grasp_situation);
	}

	@Override
	protected void findView() {
		this.viewFlow=(ViewFlow) findViewById(R.id.viewflow);
		btn_answer_detail=(Button)findViewById(R.id.btn_answer_detail);
		rg_grasp=(RadioGroup)findViewById(R.id.rg_grasp);
	}

	@Override
	protected void setListener() {
		btn_answer_detail.setOnClickListener(this);
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, int position) {
				L.v("postion "+position);
				L.v("currentPostion "+currentPostion);
				// The adapter was given this same list, so a page position indexes it directly.
				currentPaperContent=errorContents.get(position);
				// Only a step of exactly +1 counts as forward. Any other step, including a jump,
				// is handled as a move back from position+1.
				setPageNum(position,position-currentPostion==1);
				// Updated before the radio button is checked, because checking fires the group
				// listener and updateBean must receive the new position.
				currentPostion=position;
				// Only tag "1" shows as grasped; null or any other value shows as not grasped.
				// When the checked button changes, the group listener writes this state back and
				// copies it onto the topic's other pages.
				if(currentPaperContent.getTestTag()!=null&&currentPaperContent.getTestTag().equals("1")){
					((RadioButton)rg_grasp.findViewById(R.id.rb_grasp)).setChecked(true);
				}else{
					((RadioButton)rg_grasp.findViewById(R.id.rb_not_grasp)).setChecked(true);
				}
				
			}
		});
		rg_grasp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the rb_grasp state instead of checkedId, so any other state is stored as
				// "0".
				if(((RadioButton)group.findViewById(R.id.rb_grasp)).isChecked()){
					currentPaperContent.setTestTag("1");
				}else{
					currentPaperContent.setTestTag("0");
				}
				updateBean(currentPostion,currentPaperContent.getTestTag().equals("1"));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_answer_detail:
			// The answer screen needs a shown question with at least one answer entry for its
			// topic. Otherwise a toast is shown instead.
			if(currentPaperContent==null||getCurrntAnswer().size()<=0){
				CommonUtil.showShortToast(this, R.string.review_reslove_1);
				return;
			}
			Bundle bundle=new Bundle();
			bundle.putSerializable("answer_list", getCurrntAnswer());
			startAct(GraspAnswerSituaActivity.class, bundle);
			break;
		// This id triggers the upload of the grasp marks.
		case R.id.btn_next:
			upGraspSituation();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Collects entries of the sorted allContents whose topic id equals the current page's and
	 * whose heading id parses above 100. Heading id 100 itself falls in neither this list nor the
	 * page list. A non-numeric heading id makes parseInt throw NumberFormatException.
	 */
	private ArrayList<PaperContent> getCurrntAnswer(){
		ArrayList<PaperContent> answerList=new ArrayList<PaperContent>();
		
		for(PaperContent bean:allContents){
			if(bean.getTopicId().equals(currentPaperContent.getTopicId())&&Integer.parseInt(bean.getHeadingId())>100){
				answerList.add(bean);
			}
		} 
		
		return answerList;
		
	}

	@Override
	protected void doLogic() {
		isFromYao=getIntent().getBooleanExtra("isFromYao", false);
		allContents=(ArrayList<PaperContent>) ((ReviewHisBean)getIntent().getSerializableExtra("review_his_bean")).getTdTopicMainList();
		// Sorts in place. setPageNum and updateBean rely on pages of one topic sitting next to
		// each other in this order.
		Collections.sort(allContents, AppCompator.getInstance().paperContentCompator);
		showViewFlow();
	}
	
	private void showViewFlow(){
		errorContents=new ArrayList<PaperContent>();
		topicIds=new ArrayList<String>();
		for(PaperContent bean:allContents){
			if(Integer.parseInt(bean.getHeadingId())<100){
				errorContents.add(bean);
			}
		}
		
		// Builds the distinct topic ids in order of first appearance by linear search. For
		// example, topics A,A,B,A give [A,B]. Its size is the title's total and the number of
		// uploaded entries.
		for(PaperContent bean:errorContents){
			int topicIdSize=topicIds.size();
			boolean isContian=false;
			for(int i=0;i<topicIdSize;i++){
				if(bean.getTopicId().equals(topicIds.get(i))){
					isContian=true;
					break;
				}
			}
			if(!isContian){
				topicIds.add(bean.getTopicId());
			}
		}
		L.v("topicIds.size():"+topicIds.size());
		L.v("topicIds:"+topicIds);
		adapter=new ReviewDetailAdapter(this);
		adapter.setList(errorContents);
		viewFlow.setAdapter(adapter);
		ci_indicator = (CircleFlowIndicator) findViewById(R.id.ci_indicator);
		viewFlow.setFlowIndicator(ci_indicator);
	}
	
	/**
	 * With topics A,A,B, moving forward 1→2 crosses into B and raises the page to 2. Moving back
	 * 2→1 finds topic(1)≠topic(2) and lowers it to 1. Moving back 1→0 stays in A and leaves the
	 * title unchanged.
	 */
	private void setPageNum(int postion,boolean isFromPre){
		if(isFromPre&&postion==0){
			setTitle("\ufffd\ufffd\u013f"+(++currentPage)+" / "+topicIds.size());
		}
		else if(isFromPre&&!errorContents.get(postion).getTopicId().equals(errorContents.get(postion-1).getTopicId())){
			setTitle("\ufffd\ufffd\u013f"+(++currentPage)+" / "+topicIds.size());
		}else if(!isFromPre&&!errorContents.get(postion).getTopicId().equals(errorContents.get(postion+1).getTopicId())){
			setTitle("\ufffd\ufffd\u013f"+(--currentPage)+" / "+topicIds.size());
		}
	}
	
	/**
	 * The caller has already set the tag at position. These loops copy it outward while neighbours
	 * share the topic id. For topics A,B,B,B with position 2, the left loop sets index 1 and stops
	 * at A, and the right loop sets index 3.
	 */
	private void updateBean(int position,boolean isGrasped){
		for(int i=position;i>0&&errorContents.get(i).getTopicId().equals(errorContents.get(i-1).getTopicId());i--){
			if(isGrasped){
				errorContents.get(i-1).setTestTag("1");
			}else{
				errorContents.get(i-1).setTestTag("0");
			}
		}
		for(int i=position;i<errorContents.size()-1&&errorContents.get(i).getTopicId().equals(errorContents.get(i+1).getTopicId());i++){
			if(isGrasped){
				errorContents.get(i+1).setTestTag("1");
			}else{
				errorContents.get(i+1).setTestTag("0");
			}
		}
	}
	/**
	 * For each distinct topic, only the first page with that topic id is sent, and a null tag is
	 * sent as "0". The request field holds a JSON string of the form
	 * {"topicIdAll":[{"testTag":..,"topicId":..},..]}.
	 */
	private void upGraspSituation(){
		final ArrayList<PaperContent> singTopicids=new ArrayList<PaperContent>();
		HashMap<String, String> requestDateMap=new HashMap<String, String>();
		RequestVo reqVo=new RequestVo();
		reqVo.requestUrl=R.string.url_up_grasp_situa;
		requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		
		Map<String, Object> topicAllMap=new HashMap<String, Object>();
		List<Map<String, Object>> list=new ArrayList<Map<String,Object>>();
		
		for(String topic:topicIds){
			for(PaperContent bean:errorContents){
				if(bean.getTopicId().equals(topic)){
					Map<String, Object> map=new HashMap<String, Object>();
					if(bean.getTestTag()!=null&&bean.getTestTag().equals("1")){
						map.put("testTag", "1");
					}else{
						map.put("testTag", "0");
					}
					map.put("topicId", bean.getTopicId());
					// These first pages per topic become the error list handed to the report
					// screen.
					singTopicids.add(bean);
					list.add(map);
					break;
				}
			}
		}
		
		topicAllMap.put("topicIdAll", list);
		
		requestDateMap.put("topicIdAll", JSON.toJSONString(topicAllMap));
		
		reqVo.requestDataMap=requestDateMap;
		reqVo.jsonParser=new UpGraspSiutationParser();
		getDataFromServer(reqVo, new DataCallback<Boolean>() {

			@Override
			public void processData(Boolean uploaded, boolean success) {
				// Only the parsed upload result decides the outcome; the success flag is not read.
				if(uploaded){
					if(isFromYao){
						finish();
					}else{
						Bundle bundle=new Bundle();
						// The exam name is passed through unchanged from this screen's own intent.
						bundle.putString("exam_name", getIntent().getStringExtra("exam_name"));
						bundle.putSerializable("error_list", singTopicids);
						bundle.putSerializable("all_list", allContents);
						startAct(ReviewReportActivity.class, bundle);
					}
				}else{
					CommonUtil.showShortToast(GraspSituationActivity.this, R.string.up_fail);
				}
			}
		}, R.string.submit_loading, false, false);
	}
}
