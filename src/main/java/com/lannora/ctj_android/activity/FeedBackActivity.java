/*
 * Collects a feedback text and optional pictures and posts them as a multipart form. A text
 * watcher weighs the input, with characters outside 0x00–0xFF counting twice, and trims it back to
 * MAX. The add button opens a picker; the camera or album result returns through onActivityResult,
 * goes to a crop screen, and ends as thumbnails in ll_pic with their paths in pathList. Submitting
 * rejects empty text, may ask on mobile data whether to include pictures, then finisAndPost sends
 * userId, text and pathList and clears the form when RESP_CODE is "0".
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.dialog.ConfirmDialog;
import com.lannora.ctj_android.parser.NoResContentParser;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.MultipartFormDataUpload;
import com.lannora.ctj_android.utils.Preference;
import com.lannora.ctj_android.view.PopAddImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 * 
 */
public class FeedBackActivity extends BaseActivity {

	/** 拍照的请求码 **/
	public static final int TAKEPICREQUESTCODE = 0;
	/**
	 * Limit in the weighted units of getWordCount, so 500 allows 500 single-byte characters or 250
	 * wider ones such as Chinese.
	 */
	private static final int MAX = 500;
	/** 相册的请求码 **/
	public static final int ALBUMPICREQUESTCODE = 1;
	/** 裁减的请求码 **/
	public static final int CROPPICREQUESTCODE = 2;
	/** 编辑后的请求码 **/
	public static final int EDIREQUEST = 3;

	/** 意见反馈的EditText **/
	private EditText et_feedback;
	/** 提示字符数的TextView **/
	private TextView tv_feedback;
	/** 添加图片 **/
	private ImageButton ibtn_add;
	/** 提交 **/
	private Button submit;
	/** 裁剪返回图片的集合 **/
	private LinearLayout ll_pic;

	/** 选择图片的所在本地的路径 **/
	private ArrayList<String> pathList;

	/** 当前拍照返回的 **/
	private Uri currentImageUri;

	/** 选择Pop **/
	private PopAddImage popWindow;

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		rightButtonView.setVisibility(View.INVISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feedback);
		setTitle(R.string.str_perFeedback);
	}

	@Override
	protected void findView() {
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
		submit = (Button) findViewById(R.id.feedback_submit);
		ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
	}

	@Override
	protected void setListener() {
		et_feedback.clearFocus();
		// The hint is captured once here so it can be restored after being blanked while the field
		// has focus.
		final String hint = et_feedback.getHint().toString().trim();
		et_feedback.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					et_feedback.setHint("");
				} else {
					et_feedback.setHint(hint);
				}
			}
		});
		et_feedback.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int currentNum = getWordCount(et_feedback.getText().toString());
				if (et_feedback.getText().toString().equals("")) {
					tv_feedback.setVisibility(View.INVISIBLE);
				} else {
					tv_feedback.setVisibility(View.VISIBLE);
				}
				int number = MAX - currentNum;
				tv_feedback.setText(number + "");
				selectionStart = et_feedback.getSelectionStart();
				selectionEnd = et_feedback.getSelectionEnd();
				// Over the limit, the character just before the cursor is removed. setText then
				// runs this watcher again, so the removal repeats until the weighted count is
				// within MAX and the counter is recomputed for the trimmed text.
				if (currentNum > MAX) {
					s.delete(selectionStart - 1, selectionEnd);
					int tempSelection = selectionEnd;
					et_feedback.setText(s);
					et_feedback.setSelection(tempSelection);
				}
			}

		});
		ibtn_add.setOnClickListener(FeedBackActivity.this);
		submit.setOnClickListener(FeedBackActivity.this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_add:
			// The picker opens while pathList holds at most five paths; from six on, only a toast
			// is shown.
			if (pathList.size() > 5) {
				CommonUtil.showShortToast(FeedBackActivity.this,
						R.string.str_max_pic);
				return;
			}
			popHandWindow();

			break;
		case R.id.feedback_submit:
			if (et_feedback.getText().toString().equals("")) {
				CommonUtil.showShortToast(FeedBackActivity.this, "请填写您的意见后提交！");
			} else {
				// The prompt appears only on mobile data while the stored flag is true, which is
				// its default. Agreeing turns the flag off, so later submissions on mobile data
				// post with isImageId "1" without asking. Declining posts this one with isImageId
				// "0".
				if (CommonUtil.is3GActive(FeedBackActivity.this)
				// 是否是WiFi环境，不是则弹框提示，是则直接上传
				&& Preference.getBoolean("noly_wifi_uploadImage", true)) {
					new ConfirmDialog(FeedBackActivity.this) {

						@Override
						public void positiveListener(View v) {
							Preference
									.putBoolean("noly_wifi_uploadImage", false);
							finisAndPost(true);
						}

						@Override
						public void nagativeListener(View v) {
							finisAndPost(false);
						}

					}.showDialog(R.string.str_3G_uploadImage);
				} else {
					finisAndPost(true);
				}
			}

			break;
		default:
			break;
		}

	}

	/**
	 * add展示的选项
	 */
	private void popHandWindow() {
		popWindow = new PopAddImage(FeedBackActivity.this) {

			@Override
			public void setTakePicListener() {
				// The Uri returned for the photo is kept in a field because onActivityResult needs
				// it after the camera returns.
				currentImageUri = CommonUtil.startTakePic(
						FeedBackActivity.this, TAKEPICREQUESTCODE);
			}

			@Override
			public void setGetPicListener() {
				CommonUtil.getPicFromAlabum(FeedBackActivity.this,
						ALBUMPICREQUESTCODE);
			}
		};
		popWindow.show();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Results other than RESULT_OK are ignored. Camera and album both lead to
		// CropActivityForCommon. An album pick is first turned into a file path and dropped if
		// that path is null or empty; otherwise it replaces currentImageUri, so both cases pass
		// the same field on.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TAKEPICREQUESTCODE:
			case ALBUMPICREQUESTCODE:
				// 裁剪请求,裁剪后的结果码CROPPICREQUESTCODE 处理得到的path的List
				if (requestCode == ALBUMPICREQUESTCODE) {
					String path = CommonUtil.getRealPath(
							FeedBackActivity.this, data.getData());
					if (path == null || "".equals(path)) {
						return;
					}
					currentImageUri = Uri.parse(path);
				}
				Intent intent = new Intent(FeedBackActivity.this,
						CropActivityForCommon.class);
				intent.putExtra("image_path",
						currentImageUri.toString());
				startActivityForResult(intent, CROPPICREQUESTCODE);
				break;
			// The crop screen returns its paths under error_image_paths. addImageView receives
			// them with pathList, ll_pic and EDIREQUEST as its request code.
			case CROPPICREQUESTCODE:
				// 裁剪后添加图片的处理
				CommonUtil.addImageView(FeedBackActivity.this,
						data.getStringArrayListExtra("error_image_paths"),
						pathList, ll_pic, EDIREQUEST);

				break;
			// After editing, the returned real_Path_list goes to reBuildImageView, and its result
			// replaces pathList.
			case EDIREQUEST:
				pathList = CommonUtil.reBuildImageView(
						data.getStringArrayListExtra("real_Path_list"),
						pathList, ll_pic);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 输入的反馈信息的字数计算
	 */
	private static int getWordCount(String s) {
		// Every character outside 0x00–0xFF becomes two asterisks, so "ab中" gives "ab**", length
		// 4.
		s = s.replaceAll("[^\\x00-\\xff]", "**");
		return s.length();
	}

	@Override
	protected void doLogic() {
		// onClick and onActivityResult call methods on pathList, so it must exist before they run.
		pathList = new ArrayList<String>();
	}

	/**
	 * 图片的提交
	 * 
	 * @param isUpdatePic
	 *            true 表示上传图片 ，false表示不上传
	 */
	private void finisAndPost(boolean isUpdatePic) {
		HashMap<String, String> requestDateMap = new HashMap<String, String>();
		requestDateMap.put("userId",CTJApp.getInstance().getLoginUser().getUserId());
		requestDateMap.put("remark", et_feedback.getText().toString());
		requestDateMap.put("suggestionTitle", "sss");
		// 是否上传文件
		if (isUpdatePic) {
			// isImageId is the only field that differs between the two modes; pathList is passed
			// to uploadFile either way.
			requestDateMap.put("isImageId", "1");
		} else {
			requestDateMap.put("isImageId", "0");
		}
		// uploadFile
		MultipartFormDataUpload upload = new MultipartFormDataUpload();
		try {
			upload.uploadFile(
					FeedBackActivity.this,
					requestDateMap,
					pathList,
					new MultipartFormDataUpload.DataUploadResult() {

						@Override
						public void uploadResult(
								Map<String, Object> resultMap) {
							// On RESP_CODE "0", the text, the path list and the thumbnails are all
							// cleared. Any other code keeps the form as it was.
							if ("0".equals(resultMap
									.get("RESP_CODE"))) {
								// 清空数据
								et_feedback.setText("");
								pathList.clear();
								CommonUtil.removeAllImageView(ll_pic);
								CommonUtil.showShortToast(
										FeedBackActivity.this,
										R.string.perFeedback_upload_success);
							} else {
								CommonUtil
										.showShortToast(FeedBackActivity.this,
												R.string.perFeedback_upload_fail);
							}
						}
					}, getString(R.string.url_suggestion),
					new NoResContentParser());
		} catch (Exception e) {
			// An exception thrown while starting the upload ends in a stack trace and a failure
			// toast, and the form is left untouched.
			e.printStackTrace();
			CommonUtil.showShortToast(FeedBackActivity.this,
					R.string.error_hand_fail);
		}
	}
}
