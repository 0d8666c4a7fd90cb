/*
 * Collects a handed-in answer: one or more images, an answer type, an error reason and free-text
 * thoughts, then uploads them as multipart form data. The two choices come from TextListActivity
 * pickers, and autoBlank chains them so the second picker opens by itself. The finish button
 * validates, may ask about uploading over mobile data, and then calls handAnswer. When the
 * launching intent's FROMTYPE is "FINISHANSWER", the screen edits an earlier answer instead. It
 * preloads images, posts to another endpoint with another parser, and returns the image paths to
 * the caller rather than opening ReviewActivity.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.dialog.ConfirmDialog;
import com.lannora.ctj_android.parser.BaseParser;
import com.lannora.ctj_android.parser.FinishAnswerParser;
import com.lannora.ctj_android.parser.HandParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.MultipartFormDataUpload;
import com.lannora.ctj_android.utils.Preference;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerHandActivity extends BaseAddActivity {
	/**
	 * Request codes for the two pickers. They must stay distinct (5 and 4), because
	 * onActivityResult tells the pickers apart only by this code.
	 */
	public static final int ANSWERTYPE = 5;
	public static final int REASONEQUESCODE = 4;
	/**
	 * Keys read from fromExtras. A FROMTYPE value of "FINISHANSWER" switches the title, the
	 * endpoint, the parser and where the result goes.
	 */
	public static final String TOPICID = "top_id";
	public static final String FROMTYPE = "fromType";
	public static final String SUBJECTID = "subjectId";
	private Button btn_finished;
	private TextView tv_reason;
	private TextView tv_type;
	/**
	 * Each stays null until its picker returns RESULT_OK, and isContentNull blocks submission
	 * while either is null.
	 */
	private TextListBean answerTextListBean;
	private TextListBean reasonTextListBean;
	private Bundle fromExtras;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.ll_type) {
			startTextListAct(R.array.answer_type, ANSWERTYPE,
					R.string.answer_type);
		} else if (v.getId() == R.id.ll_reason) {
			startTextListAct(R.array.error_reason, REASONEQUESCODE,
					R.string.error_reason);
		} else if (v == btn_finished) {
			if (!isContentNull()) {
				// Asks first only on mobile data while the "noly_wifi_uploadImage" preference is
				// still true, which is its default. Accepting clears the preference, so later
				// submits skip the dialog and send images. Declining submits once with isImageId
				// "0".
				if (CommonUtil.is3GActive(AnswerHandActivity.this)
						&& Preference.getBoolean(
								"noly_wifi_uploadImage", true)) {
					new ConfirmDialog(AnswerHandActivity.this) {

						@Override
						public void positiveListener(View v) {
							Preference.putBoolean(
									"noly_wifi_uploadImage", false);
							handAnswer(true);
						}

						@Override
						public void nagativeListener(View v) {
							handAnswer(false);
						}
					}.showDialog(R.string.str_3G_uploadImage);
				} else {
					handAnswer(true);
				}

			}
		}
	}

	/**
	 * Returns true after a toast when something is missing. It checks images, then answer type,
	 * then error reason, so only the first gap is reported.
	 */
	private boolean isContentNull() {
		boolean flag = true;
		if (pathList == null || pathList.size() <= 0) {
			CommonUtil.showShortToast(this, R.string.answer_not_null);
		} else if (answerTextListBean == null) {
			CommonUtil.showShortToast(this, R.string.answer_type_not_null);
		} else if (reasonTextListBean == null) {
			CommonUtil.showShortToast(this, R.string.error_reason_not_null);
		} else {
			flag = false;
		}
		return flag;
	}

	/**
	 * isUpdatePic only sets the isImageId field to "1" or "0". The image path list is passed to
	 * uploadFile either way.
	 */
	private void handAnswer(boolean isUpdatePic) {
		HashMap<String, String> requestDateMap = new HashMap<String, String>();
		requestDateMap.put("userId", CTJApp.getInstance().getLoginUser()
				.getUserId());
		// The note is sent only when it is non-null and non-empty.
		if (noteString != null && !"".equals(noteString)) {
			requestDateMap.put("noteString", noteString);
		}
		requestDateMap.put("topicId", fromExtras.getString(TOPICID));
		requestDateMap.put("reason", reasonTextListBean.getValue());
		requestDateMap.put("solveIdea",
				((EditText) findViewById(R.id.et_thought)).getText().toString());
		requestDateMap.put("remark",
				((EditText) findViewById(R.id.et_other)).getText().toString());
		requestDateMap.put("answerType", answerTextListBean.getValue());
		requestDateMap
				.put(SUBJECTID, fromExtras.getString(SUBJECTID));
		if (isUpdatePic) {
			requestDateMap.put("isImageId", "1");
		} else {
			requestDateMap.put("isImageId", "0");
		}
		// Edit mode swaps both the URL and the parser. The default pair is url_answer_hand with
		// HandParser.
		boolean isFinishAnswer = "FINISHANSWER"
				.equals(fromExtras.getString(FROMTYPE));
		String serverUrl = getString(R.string.url_answer_hand);
		BaseParser<Map<String, Object>> parser = new HandParser();
		if (isFinishAnswer) {
			serverUrl = getString(R.string.url_finish_answer);
			parser = new FinishAnswerParser();
		}
		MultipartFormDataUpload upload = new MultipartFormDataUpload();
		try {
			upload.uploadFile(this, requestDateMap, pathList,
					new MultipartFormDataUpload.DataUploadResult() {

						@Override
						public void uploadResult(final Map<String, Object> result) {
							// In edit mode the current image paths go back to the caller.
							// Otherwise the parsed topic_list and the subject id and name are
							// either returned as the result (when launched with from_review true)
							// or used to open a new ReviewActivity. Both branches finish this
							// screen.
							deleteMorePic();
							if (isFinishAnswer) {
								CommonUtil.showShortToast(
										AnswerHandActivity.this,
										R.string.finish_answer_change_success);
								Intent intent = new Intent();
								intent.putStringArrayListExtra("real_Path_list",
										pathList);
								setResult(RESULT_OK, intent);
								finish();
							} else {
								Bundle bundle = new Bundle();
								bundle.putSerializable("topic_list",
										(Serializable) result
												.get("topic_list"));
								bundle.putString(ReviewActivity.SUBJECTID, fromExtras.getString(SUBJECTID));
								bundle.putString(ReviewActivity.SUBJECTNAME, fromExtras.getString(ReviewActivity.SUBJECTNAME));
								if (getIntent().getBooleanExtra("from_review",
										false)) {
									Intent intent = new Intent();
									intent.putExtras(bundle);
									setResult(RESULT_OK, intent);
								} else {
									startAct(ReviewActivity.class, bundle);
								}
								finish();
							}

						}
					}, serverUrl, parser);
		} catch (Exception e) {
			// An exception thrown while starting the upload only shows a failure toast, leaving
			// the screen open so the user can try again.
			CommonUtil.showShortToast(this, R.string.answer_change_fail);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the stored bean and its label unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REASONEQUESCODE) {
				reasonTextListBean = setTextFromTextListAct(tv_reason, data);
				autoBlank();

			} else if (requestCode == ANSWERTYPE) {
				answerTextListBean = setTextFromTextListAct(tv_type, data);
				autoBlank();
			}
		}
	}

	/**
	 * Opens the picker for whichever choice is still empty, reason first. For example, choosing
	 * the type first opens the reason picker; once the reason is chosen, nothing is empty and no
	 * picker opens.
	 */
	private void autoBlank() {
		if (reasonTextListBean == null) {
			findViewById(R.id.ll_reason).performClick();
		} else if (answerTextListBean == null) {
			findViewById(R.id.ll_type).performClick();
		}
	}

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftButtonView.setVisibility(View.VISIBLE);
		leftButtonView.setText(R.string.cancle);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_answer_hand);
		setTitle(R.string.answer_hand);
	}

	@Override
	protected void findView() {
		super.findView();
		btn_finished = (Button) findViewById(R.id.btn_finish);
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		tv_type = (TextView) findViewById(R.id.tv_type);
	}

	@Override
	protected void setListener() {
		super.setListener();
		findViewById(R.id.ll_type).setOnClickListener(this);
		findViewById(R.id.ll_reason).setOnClickListener(this);
		btn_finished.setOnClickListener(this);
	}

	@Override
	protected void doLogic() {
		// doLogic runs inside the base onCreate, so fromExtras is set before any click can reach
		// handAnswer. In edit mode every path in "real_Path_list" is shown as a preloaded image.
		fromExtras = getIntent().getExtras();
		if ("FINISHANSWER".equals(fromExtras.getString(FROMTYPE))) {
			setTitle(R.string.finish_answer);
			List<String> listPath = fromExtras
					.getStringArrayList("real_Path_list");
			for (String string : listPath) {
				addImageView(string);
			}
		}
	}
}
