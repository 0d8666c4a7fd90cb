/*
 * Runs the screen for entering one wrong-answer record. It gathers question and answer images from
 * the camera or gallery, each passed through CropActivity, plus free text, a grade from a spinner
 * and a subject from a grid. It also takes an optional knowledge point, question type, source and
 * solving idea picked in child activities, then posts everything as one multipart upload. Image
 * paths are kept in errorList and answerList, which both the thumbnail rows and the upload read;
 * onActivityResult dispatches on request code to grow or rebuild them. With the FINISHANSWER
 * extra, doLogic prefills the form from an existing item and the post carries modifyTag 1. doLogic
 * relies on findView having already built spinnerList, subjectList and subjectAdapter.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.HandSubjectAdapter;
import com.lannora.ctj_android.adapter.SpinnerAdapter;
import com.lannora.ctj_android.bean.KnowledgeBean;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.bean.SubjectTypeBean;
import com.lannora.ctj_android.bean.SubjectTypeItemBean;
import com.lannora.ctj_android.dialog.ConfirmDialog;
import com.lannora.ctj_android.dialog.PopSelectPic;
import com.lannora.ctj_android.parser.KnowledgePointParser;
import com.lannora.ctj_android.parser.NewHandParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Constant;
import com.lannora.ctj_android.utils.DateUtil;
import com.lannora.ctj_android.utils.MultipartFormDataUpload;
import com.lannora.ctj_android.utils.Preference;
import com.lannora.ctj_android.view.PopAddImage;
import com.lannora.ctj_android.view.SelfAdaptionGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新建错题本
 * 
 */
public class NewErrorHandActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	/**错题相册上传结果*/
	public static final int 	ERRORALBUMPICREQUESTCODE = 11;
	/**错题拍照上传结果*/
	public static final int 	ERRORTAKEPICREQUESTCODE = 10;
	/**错题裁剪结果*/
	public static final int 	ERRORCROPPICREQUESTCODE = 12;
	/**错题编辑结果*/
	public static final int 	ERROREDITPICLIST = 19;
	/**答案拍照上传结果*/
	public static final int 	ANSWERTAKEPICREQUESTCODE = 20;
	/**答案相册上传结果*/
	public static final int 	ANSWERALBUMPICREQUESTCODE = 21;
	/**答案裁剪结果*/
	public static final int 	ANSWERCROPPICREQUESTCODE = 22;
	/**选择文件*/
	public static final String 	RESULTFILEPATHLIST = "error_image_paths";
	/**编辑选择文件*/
	public static final String 	IMAGEFILEPATH = "image_path";
	/**
	 * Extra key under which the knowledge, question type, source and solving-idea pickers hand
	 * back their choice.
	 */
	public static final String 	RESULT = "result";
	/**答案编辑结果*/
	public static final int 	ANSWEREDITPICLIST = 29;
	/**
	 * Tapping either button opens an add-image popup, but only while its list is below
	 * Constant.MAXHANDPICSIZE.
	 */
	private ImageButton 		ibtn_add_answer,ibtn_add_error;
	/**
	 * Thumbnail rows that mirror errorList and answerList; every change to a list goes through
	 * CommonUtil so row and list stay in step.
	 */
	private LinearLayout 		ll_error,ll_answer;
	/*题目描述*/
	private EditText 			et_describe_info_part1,et_describe_info_part2,et_describe_info_part3;
	/*题目正文*/
	private EditText 			topic_info;
	/*解析答案正文*/
	private EditText 			answer_info;
	/*年级*/
	private Spinner 			sp_grade;
	/*科目*/
	private SelfAdaptionGridView gv_subject;
	/*拍照弹窗*/
	private PopSelectPic 		popWindow;
	/**
	 * Equals 1 only before the first window focus change, which is when the picture picker pops up
	 * by itself. It is saved across recreation, so a restored screen with a value of 2 or more
	 * does not pop the picker again.
	 */
	private int 				firstin = 1;
	/** 错题上传列表 */
	private ArrayList<String> 	errorList;
	/** 答案上传列表 */
	private ArrayList<String> 	answerList;
	/*问题类型*/
	private String  			qeustionType = "";
	/*错题来源*/
	private String  			resource = "";
	/*解题思路*/
	private String  			slove = "";
	/*图片保存路径*/
	private Uri 				currentImageUri;
	/**
	 * Built lazily on the first tap of the question add button and reused afterwards; the back key
	 * and finish() both dismiss it if it is showing.
	 */
	private PopAddImage 		errorPopWindow;
	private PopAddImage 		answerPopWindow;
	/**科目appapter*/
	private HandSubjectAdapter	subjectAdapter;
	/**科目*/
	private ArrayList<Subject> subjectList;
	/**
	 * Starts as the first subject in findView and is replaced by grid taps, by the modify prefill
	 * or by saved state; its id and name are sent in the post.
	 */
	private Subject selectSubject;
	/**知识点*/
	private KnowledgeBean knowledge;
	/**
	 * True when the screen edits an existing item; it hides the continue button, and
	 * finishProblemPost uses it to choose modifyTag and oldTopicId.
	 */
	private boolean isFromModify = false;
	/**
	 * Twelve grade-term labels built by getList; the selected label is posted as schoolTeam and
	 * matched against getSchoolTeam when prefilling.
	 */
	private ArrayList<String> spinnerList;
	private SpinnerAdapter spinnerAdapter;
	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView, ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
	}
	@Override
	protected void loadLayout() {
		// Both image lists are created here, before any restore or activity result tries to add
		// paths to them.
		setContentView(R.layout.activity_new_hand);
		setTitle(R.string.m_hand);
		errorList = new ArrayList<String>();
		answerList = new ArrayList<String>();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While an add-image popup is open, back closes it and the key is consumed instead of
		// leaving the screen; the question popup is checked first.
		if((keyCode==KeyEvent.KEYCODE_BACK)){
			if(errorPopWindow != null && errorPopWindow.isShowing()){
				errorPopWindow.dismiss();
				return true;
			}
			if(answerPopWindow != null && answerPopWindow.isShowing()){
				answerPopWindow.dismiss();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Fills spinnerList with grade-term labels and returns the index of the label equal to the
	 * user's year text plus the current term. Calendar.MONTH is zero-based, hence the +1. March to
	 * August gives 上学期 and September to February gives 下学期. For example, a year text of 二年级 in May
	 * builds 二年级上学期, which returns 2.
	 */
	private int getList(){
		spinnerList = new ArrayList<String>();
		StringBuffer semester = new StringBuffer();
		semester.append(CTJApp.getInstance().getLoginUser().getYear());
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH) + 1;
		if (month >= 3 && month < 9) {
			semester.append("上学期");
		}else{
			semester.append("下学期");
		}
		spinnerList.add("一年级上学期");
		spinnerList.add("一年级下学期");
		spinnerList.add("二年级上学期");
		spinnerList.add("二年级下学期");
		spinnerList.add("三年级上学期");
		spinnerList.add("三年级下学期");
		spinnerList.add("四年级上学期");
		spinnerList.add("四年级下学期");
		spinnerList.add("五年级上学期");
		spinnerList.add("五年级下学期");
		spinnerList.add("六年级上学期");
		spinnerList.add("六年级下学期");
		// The first equal label wins; if the user's year text forms no listed label, index 0 is
		// returned.
		for(int i=0;i<spinnerList.size();i++){
			if(semester.toString().equals(spinnerList.get(i))){
				return i;
			}
		}
		return 0;
	}
	
	@Override
	protected void findView() {
		ibtn_add_answer = (ImageButton)findViewById(R.id.ibtn_add_answer);
		ibtn_add_error = (ImageButton)findViewById(R.id.ibtn_add_error);
		ll_error = (LinearLayout)findViewById(R.id.ll_error);
		ll_answer = (LinearLayout)findViewById(R.id.ll_answer);
		et_describe_info_part1 = (EditText)findViewById(R.id.et_describe_info_part1);
		et_describe_info_part2 = (EditText)findViewById(R.id.et_describe_info_part2);
		et_describe_info_part3 = (EditText)findViewById(R.id.et_describe_info_part3);
		topic_info = (EditText)findViewById(R.id.topic_info);
		answer_info = (EditText)findViewById(R.id.answer_info);
		//年级列表
		sp_grade = (Spinner)findViewById(R.id.sp_grade);
		spinnerAdapter = new SpinnerAdapter(this);
		// getList must run before setList because it is what creates spinnerList.
		int current = getList();
		spinnerAdapter.setList(spinnerList);
		sp_grade.setAdapter(spinnerAdapter);
		sp_grade.setSelection(current);
		
		gv_subject = (SelfAdaptionGridView)findViewById(R.id.gv_subject);
		// The first subject is preselected in both the adapter and selectSubject, so a subject is
		// always set before any tap.
		subjectList = (ArrayList<Subject>) CTJApp.getInstance().getOldSubjectList();
		subjectAdapter = new HandSubjectAdapter(this);
		subjectAdapter.setList(subjectList);
		gv_subject.setAdapter(subjectAdapter);
		subjectAdapter.setSelectedItem(0);
		selectSubject = subjectList.get(0);
		//解决gridView选中黄色或者透明的问题
		gv_subject.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}
	
	@Override
	protected void setListener() {
		ibtn_add_answer.setOnClickListener(this);
		ibtn_add_error.setOnClickListener(this);
		gv_subject.setOnItemClickListener(this);
		//知识点
		findViewById(R.id.btn_knowledge).setOnClickListener(this);
		//问题类型
		findViewById(R.id.btn_error_type).setOnClickListener(this);
		//问题来源
		findViewById(R.id.btn_come_from).setOnClickListener(this);
		//解题思路
		findViewById(R.id.btn_thought).setOnClickListener(this);
		//完成录题
		findViewById(R.id.btn_finish).setOnClickListener(this);
		//继续录题
		findViewById(R.id.btn_answer).setOnClickListener(this);
	}
	@Override
	protected void doLogic() {
		// FINISHANSWER marks entry from the modify path; without it the form starts empty.
		isFromModify = getIntent().getBooleanExtra("FINISHANSWER", false);
		if(isFromModify){
			/*如果从修改页进来*/
			/*插入图片*/
			List<String> pathList = getIntent().getStringArrayListExtra("real_Path_list");
			// Saved image file names carry a prefix: names starting with T go to the question row
			// and names starting with A go to the answer row. Any other name is skipped.
			if(pathList!=null){
				for(String path:pathList){
					String name = CommonUtil.getFileName(path);
					if(name.startsWith("T")){
						CommonUtil.addImageView(this, path, errorList, ll_error,ERROREDITPICLIST);
					}
					if(name.startsWith("A")){
						CommonUtil.addImageView(this, path, answerList, ll_answer,ANSWEREDITPICLIST);
					}
				}
			}
			/*隐藏 继续录题*/
			findViewById(R.id.btn_answer).setVisibility(View.GONE);
			// The item being edited supplies the question text (getReserver2), the answer text
			// (getReserver3) and the subject, grade, remark and picker values.
			SubjectTypeItemBean subjectBean = (SubjectTypeItemBean) getIntent().getSerializableExtra("SubjectTypeItemBean");
			/*题目*/
			topic_info.setText(subjectBean.getReserver2());
			/*答案*/
			answer_info.setText(subjectBean.getReserver3());
			
			/*科目选择*/
			int select = subjectAdapter.setSelectedItem(subjectBean.getSubjectId());
			// setSelectedItem looks up the subject id and returns its grid position, which then
			// indexes subjectList.
			selectSubject = subjectList.get(select);
			/*年级选择*/
			for(int i=0;i<spinnerList.size();i++){
				if(spinnerList.get(i).equals(subjectBean.getSchoolTeam())){
					sp_grade.setSelection(i);
				}
			}
			/*类型-来源-重要程度*/
			String[] partArr = subjectBean.getRemark().split("-");
			if(partArr.length == 3){
				et_describe_info_part1.setText(partArr[0]);
				et_describe_info_part2.setText(partArr[1]);
				et_describe_info_part3.setText(partArr[2]);
			}
			/*知识点*/
			if(subjectBean.getKnowledgePointName()!=null && !"null".equals(subjectBean.getKnowledgePointName())){
				findViewById(R.id.ll_knowledge).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_knowledge)).setText(subjectBean.getKnowledgePointName());
			}
			/*问题类型*/
			if(subjectBean.getTopicType()!=null && !"null".equals(subjectBean.getTopicType())){
				findViewById(R.id.ll_error_type).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_error_type)).setText(subjectBean.getTopicType());
			}
			/*问题来源*/
			if(subjectBean.getSource()!=null && !"null".equals(subjectBean.getSource())){
				findViewById(R.id.ll_come_from).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_come_from)).setText(subjectBean.getSource());
			}
			/*解题思路*/
			if(subjectBean.getReason()!=null && !"null".equals(subjectBean.getReason())){
				findViewById(R.id.ll_thought).setVisibility(View.VISIBLE);
				((TextView)findViewById(R.id.tv_thought)).setText(subjectBean.getReason());
			}
			return;
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Restoring swaps in fresh lists, so the thumbnail rows are rebuilt from the saved paths.
		super.onRestoreInstanceState(savedInstanceState);
		if(savedInstanceState.getStringArrayList("answerList") != null) {
			answerList = savedInstanceState.getStringArrayList("answerList");
			// reBuildImageView redraws ll_answer from the saved paths and returns the list to
			// keep, which replaces answerList.
			answerList = CommonUtil.reBuildImageView(answerList, new ArrayList<String>(), ll_answer);
		}
		if(savedInstanceState.getStringArrayList("errorList") != null){
			errorList = savedInstanceState.getStringArrayList("errorList");
			errorList = CommonUtil.reBuildImageView(errorList, new ArrayList<String>(), ll_error);
		}
		if(savedInstanceState.getSerializable("selectSubject") != null){
			selectSubject = (Subject) savedInstanceState.getSerializable("selectSubject");
		}
		if(savedInstanceState.getSerializable("knowledge") != null){
			knowledge = (KnowledgeBean) savedInstanceState.getSerializable("knowledge");
		}
		// getInt returns 0 for a missing key, so 0 is treated as nothing saved and the current
		// counter is kept.
		if(savedInstanceState.getInt("firstin") != 0){
			firstin = savedInstanceState.getInt("firstin");
		}
		if(savedInstanceState.getParcelable("currentImageUri") != null) {
			currentImageUri = savedInstanceState.getParcelable("currentImageUri");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// currentImageUri is saved because a camera capture can outlive the activity, and its
		// result is read back from this field.
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("errorList", errorList);
		outState.putStringArrayList("answerList", answerList);
		outState.putParcelable("currentImageUri", currentImageUri);
		outState.putSerializable("knowledge", knowledge);
		outState.putSerializable("selectSubject", selectSubject);
		outState.putInt("firstin", firstin);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The picker appears only on the first focus change, and only for the question side.
		// firstin grows on every focus change, so later focus changes never reopen it.
		if(firstin==1){
			if (popWindow == null) {
				popWindow = new PopSelectPic(NewErrorHandActivity.this) {
					@Override
					protected void setTextListener() {
						
					}
					@Override
					protected void setTakePicListener() {
						// The camera result carries no path, so the Uri chosen at launch is kept
						// and later handed to CropActivity.
						currentImageUri = CommonUtil.startTakePic(NewErrorHandActivity.this, ERRORTAKEPICREQUESTCODE);
					}
					@Override
					protected void setAlbumListener() {
						CommonUtil.getPicFromAlabum(NewErrorHandActivity.this,ERRORALBUMPICREQUESTCODE);
					}
				};
			}
			popWindow.show();
		}
		firstin++;
	}
	
	/**
	 * 检测错题输入是否为空
	 * 
	 * @return
	 */
	private boolean isContentNull(){
		// Counts as empty only when there is neither a question image nor question text; the
		// answer side is never required.
		if ((errorList==null || errorList.size() <= 0) && TextUtils.isEmpty(topic_info.getText())) {
			CommonUtil.showShortToast(this,R.string.please_choose_error);
			return true;
		}
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed child activities are ignored entirely.
		if (resultCode == RESULT_OK) {
			// Question camera and gallery results skip this block and go straight to cropping at
			// the end; every other request code is handled inside it.
			if(requestCode != ERRORTAKEPICREQUESTCODE && requestCode != ERRORALBUMPICREQUESTCODE){
				if(requestCode == ERRORCROPPICREQUESTCODE){
					// Crop returns either exactly two paths (the original plus a cut piece) or a
					// plain list. With two, the original joins the question row and the piece
					// joins the answer row, unless the answer row already holds MAXHANDPICSIZE
					// images.
					ArrayList<String> tempList = data.getStringArrayListExtra(RESULTFILEPATHLIST);
					if(tempList.size()>1 && tempList.size() == 2){
						//将原图设置为错题集
						CommonUtil.addImageView(this,tempList.get(0),errorList, ll_error,ERROREDITPICLIST);
						//将剪哪图设置为答案集
						if (answerList != null && answerList.size() >= Constant.MAXHANDPICSIZE) {
							CommonUtil.showShortToast(this,getString(R.string.max_photo)+Constant.MAXHANDPICSIZE+"张");
						}else{
							CommonUtil.addImageView(this,tempList.get(1),answerList, ll_answer,ANSWEREDITPICLIST);
						}
					}else{
						CommonUtil.addImageView(this,data.getStringArrayListExtra(RESULTFILEPATHLIST),errorList, ll_error,ERROREDITPICLIST);
					}
				}
				//错题集编辑
				else if(requestCode == ERROREDITPICLIST){
					// The edit screen returns the paths that survived, and the row and list are
					// rebuilt from them.
					errorList = CommonUtil.reBuildImageView(data.getStringArrayListExtra("real_Path_list"),errorList, ll_error);
				}
				//答案拍照或相册选图后裁剪
				if((requestCode == ANSWERTAKEPICREQUESTCODE || requestCode == ANSWERALBUMPICREQUESTCODE)){
					if(requestCode==ANSWERALBUMPICREQUESTCODE){
						// A gallery Uri is turned into a file path; an empty or null path ends
						// handling without cropping.
						String realUrl = CommonUtil.getRealPath(this,data.getData());
						if(realUrl==null || "".equals(realUrl)){
							return;
						}
						currentImageUri = Uri.parse(realUrl);
					}
					Intent intent = new Intent(this,CropActivity.class);
					intent.putExtra(ANSWERCROP, true);
					intent.putExtra(IMAGEFILEPATH, currentImageUri.toString());
					startActivityForResult(intent, ANSWERCROPPICREQUESTCODE);
					return;
				}
				// Paths returned by the answer crop are appended to the answer row.
				if(requestCode == ANSWERCROPPICREQUESTCODE){
					CommonUtil.addImageView(this,data.getStringArrayListExtra(RESULTFILEPATHLIST),answerList, ll_answer,ANSWEREDITPICLIST);
					return;
				}
				/*答案编辑*/
				if(requestCode == ANSWEREDITPICLIST){
					answerList = CommonUtil.reBuildImageView(data.getStringArrayListExtra("real_Path_list"),answerList, ll_answer);
					return;
				}
				//知识点
				if(requestCode == KNOWLEDGEREQUESTCODE){
					// The chosen knowledge point is kept whole so finishProblemPost can send both
					// its id and its name.
					knowledge = (KnowledgeBean) data.getSerializableExtra(RESULT);
					findViewById(R.id.ll_knowledge).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_knowledge)).setText(knowledge.getKnowledgepointName());
					return;
				}
				//问题类型
				if(requestCode == QUESTIONTYPEREQUESTCODE){
					// Question type and source are kept as plain strings and sent as topicType and
					// source.
					qeustionType = data.getStringExtra(RESULT);
					findViewById(R.id.ll_error_type).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_error_type)).setText(qeustionType);
					return;
				}
				if(requestCode == RESOURCEREQUESTCODE){
					resource = data.getStringExtra(RESULT);
					findViewById(R.id.ll_come_from).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_come_from)).setText(resource);
					return;
				}
				if(requestCode == SLOVETHOUGHTREQUESTCODE){
					slove = data.getStringExtra(RESULT);
					// An empty solving idea leaves the thought row as it was.
					if(slove==null||"".equals(slove)){
						return;
					}
					findViewById(R.id.ll_thought).setVisibility(View.VISIBLE);
					((TextView)findViewById(R.id.tv_thought)).setText(slove);
					return;
				}
				return;
			}
			
			// Gallery picks replace currentImageUri with a resolved file path; camera picks reuse
			// the Uri stored when the camera was launched.
			if(requestCode==ERRORALBUMPICREQUESTCODE){
				String realUrl = CommonUtil.getRealPath(this, data.getData());
				if(realUrl==null || "".equals(realUrl)){
					return;
				}
				currentImageUri = Uri.parse(realUrl);
			}
			// Without ANSWERCROP the crop result returns as ERRORCROPPICREQUESTCODE, which feeds
			// the question row.
			Intent intent = new Intent(this,CropActivity.class);
			intent.putExtra(IMAGEFILEPATH, currentImageUri.toString());
			startActivityForResult(intent, ERRORCROPPICREQUESTCODE);
		}
	}
	@Override
	public void finish() {
		// Both popups are dismissed here so no popup window outlives the activity.
		if(errorPopWindow != null && errorPopWindow.isShowing()){
			errorPopWindow.dismiss();
		}
		if(answerPopWindow != null && answerPopWindow.isShowing()){
			answerPopWindow.dismiss();
		}
		super.finish();
	}
	@Override
	public void onClick(View v) {
		if(v == ibtn_add_error){
			// The cap is checked before the popup opens, so no capture starts once the question
			// row is full.
			if (errorList != null && errorList.size() >= Constant.MAXHANDPICSIZE) {
				CommonUtil.showShortToast(this,getString(R.string.max_photo)+Constant.MAXHANDPICSIZE+"张");
				return;
			}
			if (errorPopWindow == null) {
				errorPopWindow = new PopAddImage(this){
					@Override
					public void setTakePicListener() {
						currentImageUri = CommonUtil.startTakePic(NewErrorHandActivity.this, ERRORTAKEPICREQUESTCODE);
					}
					@Override
					public void setGetPicListener() {
						CommonUtil.getPicFromAlabum(NewErrorHandActivity.this,ERRORALBUMPICREQUESTCODE);
					}};
			}
			errorPopWindow.show();
		}
		else if(v == ibtn_add_answer){
			if (answerList != null && answerList.size() >= Constant.MAXHANDPICSIZE) {
				CommonUtil.showShortToast(this,getString(R.string.max_photo)+Constant.MAXHANDPICSIZE+"张");
				return;
			}
			if (answerPopWindow == null) {
				// Same popup type as the question side, but with answer request codes so results
				// route to the answer row.
				answerPopWindow = new PopAddImage(this){
					@Override
					public void setTakePicListener() {
						currentImageUri = CommonUtil.startTakePic(NewErrorHandActivity.this, ANSWERTAKEPICREQUESTCODE);
					}
					@Override
					public void setGetPicListener() {
						CommonUtil.getPicFromAlabum(NewErrorHandActivity.this,ANSWERALBUMPICREQUESTCODE);
					}};
			}
			answerPopWindow.show();
		}
		//知识点
		else if(v.getId() == R.id.btn_knowledge){
			// Knowledge points are fetched per subject, so a subject must be set; the request uses
			// the adapter's selected position and the user's school grade id.
			if(selectSubject == null){
				CommonUtil.showShortToast(this, R.string.please_choose_subject);
				return;
			}
			getKnowledge(subjectList.get(subjectAdapter.getSelectedItem()).getSubjectId(), 
					CTJApp.getInstance().getLoginUser().getSchoolGradeId());
		}
		//问题类型
		else if(v.getId() == R.id.btn_error_type){
			Intent intent = new Intent(this, QuestionTypeActivity.class);
			// The picker receives its choices from the problem_type string array; the answer
			// returns under RESULT.
			intent.putStringArrayListExtra("type_list", CommonUtil.arraysToList(getResources().getStringArray(R.array.problem_type)));
			startActivityForResult(intent,QUESTIONTYPEREQUESTCODE);
		}
		//问题来源
		else if(v.getId() == R.id.btn_come_from){
			Intent intent = new Intent(this, HandResourceActivity.class);
			intent.putStringArrayListExtra("type_list", CommonUtil.arraysToList(getResources().getStringArray(R.array.error_resource)));
			startActivityForResult(intent,RESOURCEREQUESTCODE);
		}
		//解题思路
		else if(v.getId() == R.id.btn_thought){
			Intent intent = new Intent(this,SloveThoughtActivity.class);
			startActivityForResult(intent,SLOVETHOUGHTREQUESTCODE);
		}
		//录题完成
		else if(v.getId() == R.id.btn_finish){
			// Finish posts and closes the screen, while the continue button posts and clears the
			// form for another entry.
			beginHand(false);
		}
		//继续录题
		else if(v.getId() == R.id.btn_answer){
			beginHand(true);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Only the subject grid is handled; the selection highlight and selectSubject change
		// together.
		if(parent == gv_subject){
			//点击后立马刷新界面
			subjectAdapter.setSelectedItem(position);
			selectSubject = subjectList.get(position);
		}
	}
	
	/**
	 * Checks for content first. On mobile data, while "noly_wifi_uploadImage" is true (its
	 * default), a dialog asks about sending images. Confirming stores false, so later posts skip
	 * the dialog, and uploads with isImageId 1. Declining posts with isImageId 0. Off mobile data,
	 * it posts with isImageId 1 directly.
	 */
	private void beginHand(final boolean isConitnue){
		if(isContentNull()){
			return;
		}
		if(CommonUtil.is3GActive(this) && Preference.getBoolean("noly_wifi_uploadImage", true)){
			new ConfirmDialog(NewErrorHandActivity.this){
				@Override
				public void positiveListener(View v) {
					Preference.putBoolean("noly_wifi_uploadImage", false);
					finishProblemPost(true, isConitnue);
				}
				@Override
				public void nagativeListener(View v) {
					finishProblemPost(false, isConitnue);
				}
			}.showDialog(R.string.str_3G_uploadImage);
		}else{
			finishProblemPost(true, isConitnue);
		}
	}
	
	/**
	 * Asks the server for the knowledge points of a subject and grade. The picker opens only when
	 * at least one point comes back; otherwise a toast says none exist.
	 */
	private void getKnowledge(String subjectId,String gradeId){
		HashMap<String, String> requestDateMap = new HashMap<String, String>();
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_knowledge;
		requestDateMap.put("subjectId",subjectId);
		requestDateMap.put("gradeId", gradeId);
		reqVo.requestDataMap = requestDateMap;
		reqVo.jsonParser = new KnowledgePointParser();
		getDataFromServer(reqVo,new DataCallback<List<KnowledgeBean>>(){
			@Override
			public void processData(List<KnowledgeBean> knowledgePoints, boolean success) {
				if(knowledgePoints!=null && knowledgePoints !=null && knowledgePoints.size()>0){
					Intent intent = new Intent(NewErrorHandActivity.this, KnowledgetActivity.class);
					intent.putExtra("knowledge_list", (Serializable) knowledgePoints);
					startActivityForResult(intent, KNOWLEDGEREQUESTCODE);
				}else{
					CommonUtil.showShortToast(NewErrorHandActivity.this, R.string.knowledge_is_null);
				}
			}
		},R.string.loadContent);
	}
	
	
	/**
	 * Builds the form fields and starts the multipart upload. It reads the "hand_bean" extra for
	 * subjectTypeId and subjectTypeName, and the "topSubjectId" extra. isUpdatePic becomes
	 * isImageId, and isConitnue chooses between closing and clearing on success.
	 */
	private void finishProblemPost(boolean isUpdatePic,final boolean isConitnue){
		HashMap<String, String> requestDateMap = new HashMap<String, String>();
		requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		requestDateMap.put("subjectId", selectSubject.getSubjectId()+"");
		requestDateMap.put("subjectName", selectSubject.getSubjectName());
		//问题类型
		requestDateMap.put("topicType", qeustionType+"");
		//题目替换原来的题目描述
		requestDateMap.put("noteString",topic_info.getText().toString().trim());
		requestDateMap.put("answerNoteString",answer_info.getText().toString().trim());
		if(knowledge!=null){
			requestDateMap.put("knowPointId", knowledge.getKnowledgepointId());
			requestDateMap.put("knowPointName", knowledge.getKnowledgepointName());
		}
		// When modifying, oldTopicId is the "topSubjectId" extra; a new entry sends an empty
		// oldTopicId.
		if(isFromModify){
			requestDateMap.put("modifyTag", "1");
			requestDateMap.put("oldTopicId", getIntent().getStringExtra("topSubjectId"));
		}else{
			requestDateMap.put("oldTopicId", "");
			requestDateMap.put("modifyTag", "0");
		}
		// tYear is the current date formatted by DateUtil.
		requestDateMap.put("tYear", DateUtil.formatDate(Calendar.getInstance()));
		requestDateMap.put("source", resource+"");
		if(isUpdatePic){
			requestDateMap.put("isImageId", "1");
		}else{
			requestDateMap.put("isImageId", "0");
		}
		//类型-来源-重要程度
		requestDateMap.put("remark",et_describe_info_part1.getText().toString()+"-"+
				et_describe_info_part2.getText().toString()+"-"+
				et_describe_info_part3.getText().toString());
		//获取年级列表
		requestDateMap.put("schoolTeam", sp_grade.getSelectedItem().toString());
		//解题思路
		requestDateMap.put("solveIdea", slove+"");
		SubjectTypeBean handBean = (SubjectTypeBean) this.getIntent().getSerializableExtra("hand_bean");
		requestDateMap.put("subjectTypeId", handBean.getTestNo());
		requestDateMap.put("subjectTypeName", handBean.getTestTitle());
		requestDateMap.put("topSubjectId", getIntent().getStringExtra("topSubjectId"));
		MultipartFormDataUpload upload = new MultipartFormDataUpload();
		try {
			// Both image lists are passed with the fields. RESP_CODE "0" means success, and the
			// added items go back to the caller under ADDEDLIST.
			upload.uploadFile(this, requestDateMap, errorList, answerList,new MultipartFormDataUpload.DataUploadResult() {
				@Override
				public void uploadResult(Map<String, Object> result) {
					if ("0".equals(result.get("RESP_CODE"))) {
						Intent data = new Intent();
						@SuppressWarnings("unchecked")
						ArrayList<SubjectTypeItemBean> resultList = (ArrayList<SubjectTypeItemBean>)result.get(ADDEDLIST);
						data.putExtra(ADDEDLIST, resultList);
						setResult(RESULT_OK,data);
						// Continuing clears only the texts and images; subject, grade, knowledge
						// point, type, source and solving idea carry over to the next entry.
						if(!isConitnue){
								finish();
						}else{
							clearblank();
						}
					} else {
						CommonUtil.showShortToast(NewErrorHandActivity.this, R.string.upload_fail);
					}	
				}}, getString(R.string.url_error_hand), new NewHandParser());
		} catch (Exception e) {
			// An exception while starting the upload shows a failure toast and leaves the form as
			// it is.
			e.printStackTrace();
			CommonUtil.showShortToast(this,R.string.error_hand_fail);
		}
	}
	
	/*清空列表*/
	private void clearblank(){
		// The image lists are cleared together with their rows so list and row stay in step.
		et_describe_info_part1.setText("");
		et_describe_info_part2.setText("");
		et_describe_info_part3.setText("");
		topic_info.setText("");
		answer_info.setText("");
		errorList.clear();
		answerList.clear();
		CommonUtil.removeAllImageView(ll_error);
		CommonUtil.removeAllImageView(ll_answer);
	}
	

	/**
	 * Extra that tells CropActivity the image is an answer image.
	 */
	public static final String  ANSWERCROP = "answer_crop";
	public static final int 	QUESTIONTYPEREQUESTCODE = 2;
	public static final int 	RESOURCEREQUESTCODE = 3;
	public static final int 	SLOVETHOUGHTREQUESTCODE = 4;
	/**
	 * 上传错题结果列表
	 */
	public static final String ADDEDLIST = "add_list";
	/**
	 * Request code for the knowledge point picker, matched in onActivityResult.
	 */
	public static final int KNOWLEDGEREQUESTCODE = 1;
}
