/*
 * Home screen with three swipeable tabs kept in step with a bottom RadioGroup: a pull-to-refresh
 * web page, a grid of the logged-in user's subjects, and a personal-info page. findView inflates
 * the tabs and wires pull-to-refresh, setListener attaches handlers and fills user fields, and
 * doLogic builds the pager and grid from the subject list in the launching Intent; setListener and
 * doLogic use views that findView assigns, so they depend on it running first. Adding, renaming
 * and deleting a subject go through getDataFromServer, and the callbacks update loginSubjectList,
 * the grid adapter and the copy held by CTJApp. Changing the avatar goes camera or gallery, then
 * crop, then multipart upload, with each step chosen by request code in onActivityResult. Tapping
 * a subject or the practice button fetches topic groups and opens ReviewActivity.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.adapter.MyPagerAdapter;
import com.lannora.ctj_android.adapter.SubjectAdapter;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.bean.SubjectTypeBean;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.db.PicDao;
import com.lannora.ctj_android.db.SubjectDao;
import com.lannora.ctj_android.dialog.ConfirmDialog;
import com.lannora.ctj_android.dialog.ConfirmDialogVerify;
import com.lannora.ctj_android.dialog.InputDialog;
import com.lannora.ctj_android.dialog.TipDialog;
import com.lannora.ctj_android.parser.AddSubjectParser;
import com.lannora.ctj_android.parser.BaseParser;
import com.lannora.ctj_android.parser.ImageParser;
import com.lannora.ctj_android.parser.NewTopicListParser;
import com.lannora.ctj_android.parser.NoResContentParser;
import com.lannora.ctj_android.service.HandService;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Density;
import com.lannora.ctj_android.utils.ImageLoaderUtil;
import com.lannora.ctj_android.utils.MultipartFormDataUpload;
import com.lannora.ctj_android.utils.Preference;
import com.lannora.ctj_android.view.PopAddImage;
import com.lannora.ctj_android.view.pulltorefreshwebview.PullToRefreshBase;
import com.lannora.ctj_android.view.pulltorefreshwebview.PullToRefreshWebView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemLongClickListener {

	// takePic
	public static final int TAKEPICREQUESTCODE = 10;
	/**
	 * Request codes for the avatar flow, matched in onActivityResult: a camera result leads to the
	 * crop step, and both the album result and the crop result display and upload the image.
	 */
	public static final int ALBUMPICREQUESTCODE = 11;
	public static final int CROPPICREQUESTCODE = 12;
	public static final int EDITPICLIST = 99;

	/**
	 * Pattern for the pull header's last-updated label, month-day hour:minute; SimpleDateFormat
	 * keeps internal state, so it is used only from UI callbacks here.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	public static final String TEXTFIRST = "text_first";
	public static final String TAKEPICFIRST = "take_pic_first";
	public static final String ALBUMPICFIRST = "album_pic_first";

	private GridView gv_home;
	private ImageView ibtn_touxiang;
	private RelativeLayout ll_userIamge;
	private RelativeLayout ll_email;
	private RelativeLayout ll_phoneNumber;
	private RelativeLayout ll_changePassword;
	private RelativeLayout ll_schoolInfo;
	private RelativeLayout ll_share;
	private RelativeLayout ll_feedBack;
	private RelativeLayout ll_about;
	private CheckBox cb_wifi_switch;
	private TextView tv_userName;
	private TextView tv_email;
	private TextView tv_phoneNumber;
	private Button btn_finish;

	/**
	 * Title-bar text buttons captured in setTitleTextOrBgImage; they stay null until that callback
	 * runs, which is why the header visibility helpers test for null.
	 */
	private Button leftButtonView;
	private Button rightButtonView;

	private View tab1, tab2, tab3;
	private ViewPager pager;
	private RadioGroup rg_bottom;

	/**
	 * Wrapper that supplies the pull-down gesture around webview; its refresh indicator is cleared
	 * in onPageFinished.
	 */
	private PullToRefreshWebView mPullWebView;
	/**
	 * page
	 */
	private WebView webview;
	/** 上次按返回键的时间 */
	private long exitTime = 0;
	private LinearLayout ll_subject_name;

	/** Tab选择的科目 */
	private Spinner sp_subject;
	/** 练习按钮 */
	private Button bt_zuolianxi;
	/** 作任务按钮 **/
	private Button bt_zuorenwu;
	/** 弹出添加图片对话框 */
	private PopAddImage popWindow;
	/**
	 * Shows selectSubject's name on tab 0; rewritten after a TextListActivity pick and on every
	 * bottom-tab change.
	 */
	private TextView tv_subject_name;
	// Tab集合
	private List<View> tab_views;

	/** 登陆用户所有科目 */
	private ArrayList<Subject> loginSubjectList;
	private SubjectDao subjectDao;

	/**
	 * Grid adapter whose last position is the plus cell for adding a subject; both item handlers
	 * test position == getCount() - 1 to tell it apart from real subjects.
	 */
	private SubjectAdapter adapter;
	/**
	 * Request codes for TextListActivity: the add picker from showAllSubjectDialog and the subject
	 * picker opened from the subject-name row.
	 */
	public static final int REQ_ADD_SUBJECT = 1;
	public static final int REQ_SELECT_SUBJECT = 2;
	private InputDialog inputDialog;
	private ConfirmDialogVerify confirmDialog;

	private PopupWindow editWindow;
	private boolean isClick = false;
	/**
	 * Subject used by the practice button and getTopicInfos; starts as the first entry of
	 * loginSubjectList and is replaced by a grid tap or a picker result.
	 */
	private Subject selectSubject;
	/**
	 * Holds a single path, the current avatar URI, each time an upload starts; it is cleared
	 * before that path is added.
	 */
	private ArrayList<String> pathList;
	/**
	 * Output URI for the camera or the gallery crop; it must survive from startActivityForResult
	 * to onActivityResult, because the result step reads the image from here rather than from the
	 * returned Intent.
	 */
	private Uri currentImageUri;

	private TipDialog dialog;

	@Override
	protected void loadLayout() {
		// ShareSDK is started before the layout is set and stopped in onDestroy; showShare calls
		// initSDK again before each share.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_home);
		setTitle(R.string.m_home);
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	protected void findView() {
		// The order of tab_views fixes pager positions: 0 web page, 1 subject grid, 2 personal
		// info; the bottom RadioGroup children are matched to these indexes by position.
		tab_views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		// webview
		tab1 = inflater.inflate(R.layout.home_tab1, null);
		ll_subject_name = (LinearLayout) tab1
				.findViewById(R.id.ll_subject_name);
		tv_subject_name = (TextView) tab1.findViewById(R.id.tv_subject_name);
		bt_zuolianxi = (Button) tab1.findViewById(R.id.bt_zuolianxi);
		bt_zuorenwu = (Button) tab1.findViewById(R.id.bt_zuorenwu);
		mPullWebView = (PullToRefreshWebView) tab1.findViewById(R.id.webview);

		mPullWebView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<WebView> refreshView) {
						// Pull-down reloads the broadcast page; the indicator stays until
						// onPageFinished calls onPullDownRefreshComplete.
						String url = "http://203.0.113.10/broadcast/toMobile/";
						webview.loadUrl(url);
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<WebView> refreshView) {
					}
				});
		// webview is assigned after the listener is registered; the listener reads the field only
		// when a pull happens, by which time it is set.
		webview = mPullWebView.getRefreshableView();
		tab_views.add(tab1);

		// collect
		tab2 = inflater.inflate(R.layout.home_tab2, null);
		tab_views.add(tab2);
		gv_home = (GridView) tab2.findViewById(R.id.gv_home);
		// A transparent selector removes the grid's default press highlight.
		gv_home.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// personal
		tab3 = inflater.inflate(R.layout.activity_percenter, null);
		tab_views.add(tab3);
		// Must run after tab3 is inflated, since every lookup in initTab3 searches inside tab3.
		initTab3();

		// These two views come from the activity layout, not from a tab.
		pager = (ViewPager) findViewById(R.id.vp_pager);
		rg_bottom = (RadioGroup) findViewById(R.id.rg_bottom);

		// 连接上网络后，当打开APP时候，如果有图片没有手写，提示是否手写，弹出一个dialog
		if (CommonUtil.isWiFiActive(this) && new PicDao().getPicNotHand().size() > 0) {
			new ConfirmDialog(this) {
				@Override
				public void positiveListener(View v) {
					HomeActivity.this.startService(new Intent(
							HomeActivity.this, HandService.class));

				}

				@Override
				public void nagativeListener(View v) {
				}
			}.showDialog(R.string.is_upload_subject);
		}
	}
	/**
	 * Called from onPageFinished, so the label records when a page last finished loading,
	 * including the first load, not when the pull began.
	 */
	private void setLastUpdateTime(){
		String text = formatDateTime(System.currentTimeMillis());
		mPullWebView.setLastUpdatedLabel(text);
	}
	
	/**
	 * Zero is treated as never updated and yields an empty label instead of a formatted epoch
	 * time.
	 */
	private String formatDateTime(long time){
		if(0==time)
			return "";
		return mDateFormat.format(new Date(time)); 
	}

	@Override
	protected void setListener() {
		// Expects CTJApp to hold a login user, since the personal tab's name, email, phone and
		// avatar are filled from it below.
		ll_subject_name.setOnClickListener(this);
		ll_userIamge.setOnClickListener(this);
		bt_zuolianxi.setOnClickListener(this);
		bt_zuorenwu.setOnClickListener(this);
		mTitleBar.getRightImgButtonView().setOnClickListener(this);
		gv_home.setOnItemClickListener(this);
		gv_home.setOnItemLongClickListener(this);
		rg_bottom.setOnCheckedChangeListener(this);
		ll_feedBack.setOnClickListener(this);
		// 设置ViewPager滑动监听事件
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 页面滑动，则对应的选中相应radiogroup的选择项
				((RadioButton) (rg_bottom.getChildAt(position))).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		ll_email.setOnClickListener(this);
		ll_phoneNumber.setOnClickListener(this);
		ll_changePassword.setOnClickListener(this);
		ll_schoolInfo.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ibtn_touxiang.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		tv_userName.setText(CTJApp.getInstance().getLoginUser().getUserName());
		tv_email.setText(CTJApp.getInstance().getLoginUser().getEmail());
		tv_phoneNumber.setText(CTJApp.getInstance().getLoginUser()
				.getSerialNumber());
		// The avatar URL is built from the image id stored on the login user, which
		// uploadUserInfoImage replaces after a successful upload.
		String userIamgeUrl = CommonUtil.getImageUrl(this, CTJApp.getInstance()
				.getLoginUser().getUserImage());
		ImageLoaderUtil.getInstance().displayImage(userIamgeUrl, ibtn_touxiang);
		cb_wifi_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The key must match the one doLogic reads exactly, or the checkbox
						// returns to its default of checked.
						Preference.putBoolean("noly_wifi_uploadImage", isChecked);
					}
				});
	}

	private void initTab3() {
		// Only finds views inside tab3; their listeners and texts are set later in setListener.
		ll_userIamge = (RelativeLayout) tab3.findViewById(R.id.ll_userImage);
		ll_email = (RelativeLayout) tab3.findViewById(R.id.ll_email);
		ll_phoneNumber = (RelativeLayout) tab3.findViewById(R.id.ll_phoneNumber);
		ll_changePassword = (RelativeLayout) tab3.findViewById(R.id.ll_changePassword);
		ll_schoolInfo = (RelativeLayout) tab3.findViewById(R.id.ll_schoolInfo);
		ll_share = (RelativeLayout) tab3.findViewById(R.id.ll_share);
		ll_feedBack = (RelativeLayout) tab3.findViewById(R.id.ll_feedBack);
		ll_about = (RelativeLayout) tab3.findViewById(R.id.ll_about);
		cb_wifi_switch = (CheckBox) tab3.findViewById(R.id.cb_wifi_switch);
		tv_userName = (TextView) tab3.findViewById(R.id.tv_userName);
		tv_email = (TextView) tab3.findViewById(R.id.tv_email);
		tv_phoneNumber = (TextView) tab3.findViewById(R.id.tv_phoneNumber);
		ibtn_touxiang = (ImageView) tab3.findViewById(R.id.ibtn_touxiang);
		btn_finish = (Button) tab3.findViewById(R.id.btn_finish);
	}

	@Override
	protected void doLogic() {
		dialog = new TipDialog(this);
		// 默认显示第二页Tab2
		((RadioButton) (rg_bottom.getChildAt(1))).setChecked(true);
		// 初始化取用户所有科目
		subjectDao = new SubjectDao();
		// The adapter is set before setCurrentItem(1), because the pager has no pages to show
		// until then; radio child 1 is checked both before and after so the bar sits on the grid
		// tab.
		pager.setAdapter(new MyPagerAdapter(tab_views));
		pager.setCurrentItem(1);
		((RadioButton) (rg_bottom.getChildAt(1))).setChecked(true);

		// 接收上个界面传送过来的科目集合
		loginSubjectList = (ArrayList<Subject>) getIntent().getExtras()
				.getSerializable("LoginSubjectList");

		// 初始化选择的科目为第一个
		selectSubject = loginSubjectList.get(0);
		// selectSubject above takes element 0, so the launching Intent must carry a non-empty list
		// under LoginSubjectList; an empty or missing list fails before the grid is set up.
		adapter = new SubjectAdapter(this);
		adapter.setList(loginSubjectList);
		gv_home.setAdapter(adapter);
		// Every change to loginSubjectList is pushed to CTJApp again, because onItemClick reads
		// the tapped subject from CTJApp.getSubjects by grid position.
		CTJApp.getInstance().setSubjects(loginSubjectList);
		// With nothing stored the default is true, so the checkbox starts checked.
		boolean checked = Preference.getBoolean("noly_wifi_uploadImage", true);
		cb_wifi_switch.setChecked(checked);

		// JavaScript and file access are on; a wide viewport with overview mode fits the page
		// width to the screen, and the built-in controls allow zooming.
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true); 
		webview.getSettings().setAllowFileAccess(true);
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Returning false lets every link load inside this WebView instead of being handed to
		// another app.
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// 页面加载完成
			public void onPageFinished(WebView view, String url) {
				// Runs for the first load as well as for pulls, ending the refresh state and
				// stamping the time.
				mPullWebView.onPullDownRefreshComplete();
				setLastUpdateTime();
			}
		});
		String url = "http://broadcast.example:7512/broadcast/toMobile/";
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// One handler for the tab 0 buttons, the subject row and the personal-tab rows, chosen by
		// view id; ids without a case do nothing.
		switch (v.getId()) {
		case R.id.btn_finish:
			// Logout: NEW_TASK together with CLEAR_TASK removes every activity in the task before
			// the login screen opens, so Back cannot return here.
			Intent loginIntent=new Intent(this,LoginActivity.class);
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(loginIntent);
			finish();
			break;
		case R.id.ll_subject_name:
			// Builds the picker from loginSubjectList; the choice comes back under
			// REQ_SELECT_SUBJECT as a TextListBean in the result extra.
			List<TextListBean> itemValues = new ArrayList<TextListBean>();
			for (Subject subject : loginSubjectList) {
				TextListBean tb = new TextListBean();
				tb.setId(subject.getSubjectId());
				tb.setValue(subject.getSubjectName());
				itemValues.add(tb);
			}
			Intent intent = new Intent(this, TextListActivity.class);
			TextListBean tlb = new TextListBean();
			tlb.setValue(getString(R.string.str_subject));
			tlb.setItemList(itemValues);
			intent.putExtra("textListBean", tlb);
			startActivityForResult(intent, REQ_SELECT_SUBJECT);
			break;
		case R.id.ll_userImage:
			popHandWindow();
			break;
		case R.id.ibtn_touxiang:
			startAct(ShowUserImageActivity.class);
			break;
		case R.id.ll_email:
			Bundle bundle = new Bundle();
			bundle.putString("LoginEmail", CTJApp.getInstance().getLoginUser().getEmail());
			startAct(ChangeEmailActivity.class, bundle);
			break;
		case R.id.ll_phoneNumber:
			startAct(ChangePhonenumActivity.class);
			break;
		case R.id.ll_changePassword:
			startAct(ChangePasswordActivity.class);
			break;
		case R.id.ll_schoolInfo:
			startAct(ChangeSchoolInfoActivity.class);
			break;
		case R.id.ll_share:
			// Not silent and with no fixed platform, so OnekeyShare shows its own platform choice.
			showShare(false, null);
			break;
		case R.id.ll_feedBack:
			startAct(FeedBackActivity.class);
			break;
		case R.id.ll_about:
			startAct(About.class);
			break;
		case R.id.bt_zuolianxi:
			// 点练习按钮
			if (selectSubject != null) {
				// Practice passes a null subject name; ReviewActivity gets the subject only
				// through subject_id.
				getTopicInfos(ReviewActivity.SHOW_DO_EXERCISE, null);
			}
			break;

		// Both ids show the same not-yet-available toast.
		case R.id.bt_zuorenwu:
		case R.id.btn_next:
			CommonUtil.showShortToast(this, "此功能尚未开放，敬请期待！");
			break;

		default:
			break;
		}
	}

	private void showShare(boolean silent, String platform) {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.ctj_icon,
				this.getString(R.string.app_name));
		oks.setSilent(silent);
		// A null platform leaves the platform unset on OnekeyShare.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.show(HomeActivity.this);
	}

	/***
	 * 设置修改头像 显示弹出对话框
	 */
	private void popHandWindow() {
		// The camera branch keeps the URI that CommonUtil.startTakePic returns; the gallery branch
		// makes a new random file URI under CTJApp.IMAGEFILEPATH and asks the picker to crop into
		// it at 200 by 200.
		popWindow = new PopAddImage(HomeActivity.this) {

			@Override
			public void setTakePicListener() {
				currentImageUri = CommonUtil.startTakePic(HomeActivity.this,
						TAKEPICREQUESTCODE);
			}

			@Override
			public void setGetPicListener() {
				currentImageUri = Uri.parse(CTJApp.IMAGEFILEPATH+ CommonUtil.getRadomPicName());
				cropImageUriFromAlbum(currentImageUri,200, 200, ALBUMPICREQUESTCODE);
			}
		};
		popWindow.show();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The plus cell opens a name dialog; an empty name only toasts and keeps the dialog open,
		// otherwise a new Subject with both counts set to "0" goes to addNewSubject and the dialog
		// closes before the server answers.
		if (position == adapter.getCount() - 1) {
			// 加号
			new InputDialog(this) {

				@Override
				public void positiveListener(View v) {
					String newSubjectName = getText();
					if (TextUtils.isEmpty(newSubjectName)) {
						CommonUtil.showLongToast(HomeActivity.this,
								R.string.subject_not_null);
						return;
					} else {
						Subject s = new Subject();
						s.setSubjectName(newSubjectName);
						s.setFixSubjectNum("0");
						s.setSubjectNum("0");
						addNewSubject(s);
						dismiss();
					}
				}

				@Override
				public void nagativeListener(View v) {
					dismiss();
				}
			}.show(R.string.please_choose_add_subject,
					R.string.please_input_subject);
		} else {
			// The index goes into CTJApp's list, so that list must follow the adapter's order; the
			// name is passed so ReviewActivity can show it.
			selectSubject = CTJApp.getInstance().getSubjects().get(position); // 存在选择的科目信息
			// 点击GridView,显示该科目的所有信息的界面
			getTopicInfos(ReviewActivity.SHOW_REVIEW_TOPIC, selectSubject.getSubjectName());

		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			final int position, long id) {
		// Returning true on both paths consumes the long press, so no item click follows it.
		if (position == adapter.getCount() - 1) {
			return true; // 加号不是科目，不能重命名或删除
		}
		// 显示编辑的PoPWindow
		View popView = View.inflate(this, R.layout.pop_edit_subject, null);
		popView.findViewById(R.id.tv_rename).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editWindow.dismiss();
						// 弹出重命名的dialog
						inputDialog = new InputDialog(HomeActivity.this) {
							@Override
							public void positiveListener(View v) {
								// A null or empty name only toasts and leaves the dialog open.
								if (getText() == null || "".equals(getText())) {
									CommonUtil.showShortToast(
											HomeActivity.this,
											R.string.please_input_subject);
								} else {
									renameSubject(
											loginSubjectList.get(position),
											getText());
									dismiss();
								}
							}

							@Override
							public void nagativeListener(View v) {
								dismiss();
							}
						};
						inputDialog.show(R.string.rename,
								R.string.str_subject_rename);
					}
				});

		popView.findViewById(R.id.tv_del).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						editWindow.dismiss();
						// 弹出删除的dialog
						confirmDialog = new ConfirmDialogVerify(
								HomeActivity.this) {
							@Override
							public void positiveListener(View v) {
								// Deleting needs the exact word delete, compared case-sensitively;
								// any other text only shows an input-error toast and keeps the
								// dialog open.
								if (getText().toString().equals("delete")) {
									deleteSubject(loginSubjectList.get(position));
									dismiss();
								} else {
									CommonUtil.showShortToast(
											HomeActivity.this,
											R.string.input_error);
								}
							}

							@Override
							public void nagativeListener(View v) {
								dismiss();
							}
						};
						confirmDialog.showDialog(R.string.delete,
								R.string.alert_dialog_delete,
								R.string.please_input_delete, null);
					}
				});
		// The menu is 150 by 90 in Density units and opens 5 units right of and below the pressed
		// cell; PopupWindow only closes on an outside touch when it has a background, hence the
		// empty BitmapDrawable.
		editWindow = new PopupWindow(popView, Density.of(150), Density.of(90));
		editWindow.setBackgroundDrawable(new BitmapDrawable());
		editWindow.setOutsideTouchable(true);
		editWindow.setAnimationStyle(R.style.anim_pop);
		editWindow.showAsDropDown(view, Density.of(5), Density.of(5));
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 拍照指定了输出文件时相机不返回data
		if (data != null || resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_ADD_SUBJECT:
				// The picked subject comes back with only an id and a name; addNewSubject sends
				// the name to the server and then replaces the id with the one the server returns.
				TextListBean subjectTlb = (TextListBean) data
						.getSerializableExtra("result"); // data回显取值
				Subject selSubject = new Subject();
				selSubject.setSubjectId(subjectTlb.getId());
				selSubject.setSubjectName(subjectTlb.getValue());
				// 添加科目
				addNewSubject(selSubject);
				break;

			case REQ_SELECT_SUBJECT: // 选择科目返回
				TextListBean tbl = (TextListBean) data
						.getSerializableExtra("result");
				Subject selSub = new Subject();
				selSub.setSubjectId(tbl.getId());
				selSub.setSubjectName(tbl.getValue());
				// The rebuilt subject carries only id and name, which is all that getTopicInfos
				// and the label use.
				selectSubject = selSub;
				tv_subject_name.setText(selectSubject.getSubjectName());
				break;
			case TAKEPICREQUESTCODE: // 拍照返回
				// Crops into the same file it reads from; the sizes 0 and 0 leave the output size
				// unset.
				cropImageUriFromTakePic(currentImageUri, 0, 0, CROPPICREQUESTCODE);
				break;
			case ALBUMPICREQUESTCODE: // 相册选取返回
			// The album picker already cropped to 200 by 200, so its result takes the same
			// display-and-upload path as the crop result.
			case CROPPICREQUESTCODE:
				// The local image shows at once; the user's stored image id changes only when the
				// upload reports success.
				ImageLoaderUtil.getInstance().displayImage(currentImageUri.toString(), ibtn_touxiang);
				ibtn_touxiang.setScaleType(ImageView.ScaleType.FIT_XY);
				if (pathList == null) {
					pathList = new ArrayList<String>();
				}
				pathList.clear();
				pathList.add(0, currentImageUri.toString());
				uploadUserInfoImage();
				break;
			}
			// super.onActivityResult is reached only when the branch above is entered.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Sends userId and isImageId=1 plus the files in pathList as multipart data to
	 * url_uploadImage; a RESP_CODE of 00, 0 or 0000 counts as success and stores the returned
	 * imageId as the user's image.
	 */
	private void uploadUserInfoImage() {
		HashMap<String, String> requestDataMap = new HashMap<String, String>();
		requestDataMap.put("userId", CTJApp.getInstance().getLoginUser()
				.getUserId());
		requestDataMap.put("isImageId", "1");// 个人信息
		BaseParser<Map<String, Object>> parser = new ImageParser();
		MultipartFormDataUpload upload = new MultipartFormDataUpload();
		try {
			upload.uploadFile(this, requestDataMap, pathList,
					new MultipartFormDataUpload.DataUploadResult() {

						@Override
						public void uploadResult(Map<String, Object> result) {
							String code = result.get("RESP_CODE").toString();
							if (code != null
									&& (code.equals("00") || code.equals("0") || code.equals("0000"))) {
								String imageId = result.get("imageId").toString();
								CTJApp.getInstance().getLoginUser().setUserImage(imageId);
								CommonUtil.showShortToast(HomeActivity.this,R.string.image_upload_success);
							}
						}
					}, getString(R.string.url_uploadImage), parser);
		} catch (Exception e) {
			// If uploadFile throws, the avatar is reloaded from the stored image id and a failure
			// toast appears.
			String userIamgeUrl = CommonUtil.getImageUrl(this, CTJApp.getInstance().getLoginUser().getUserImage());
			ImageLoaderUtil.getInstance().displayImage(userIamgeUrl,ibtn_touxiang);
			CommonUtil.showShortToast(this, R.string.image_upload_fail);
		}
	}

	/***
	 * 处理拍照 裁剪框显示
	 */
	protected void cropImageUriFromTakePic(Uri uri, int outputX, int outputY,
			int requestCode) {
		Log.v("takepicuri", uri.toString());
		// Hands the captured file to the system crop action at a 1:1 aspect, writing JPEG back to
		// the same URI; return-data false keeps the bitmap out of the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// Both sizes must be non-zero to be sent; one zero leaves the cropper to pick the size.
		if (outputX != 0 && outputY != 0) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/***
	 * 处理相册裁剪
	 */
	protected void cropImageUriFromAlbum(Uri uri, int outputX, int outputY,
			int requestCode) {
		// GET_CONTENT with crop extras lets the gallery pick and crop in one step, writing the
		// result into uri.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		if (outputX != 0 && outputY != 0) {
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		intent.putExtra("return-data", false);
		intent.putExtra("output", uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/** 显示所有可添加的科目对话框 */
	private void showAllSubjectDialog() {
		// Offers only subjects from SubjectDao that are not already in loginSubjectList; contains
		// relies on Subject.equals for that check. If none are left, a toast replaces the picker.
		List<Subject> allSubjects = subjectDao.getAllSubjects();
		List<TextListBean> itemValues = new ArrayList<TextListBean>();
		for (Subject subject : allSubjects) {
			if (!loginSubjectList.contains(subject)) {
				TextListBean tb = new TextListBean();
				tb.setId(subject.getSubjectId());
				tb.setValue(subject.getSubjectName());
				itemValues.add(tb);
			}
		}
		if (itemValues.size() > 0) {
			Intent intent = new Intent(this, TextListActivity.class);
			TextListBean tlb = new TextListBean();
			tlb.setValue(getString(R.string.please_choose_add_subject));
			tlb.setItemList(itemValues);
			intent.putExtra("textListBean", tlb);
			startActivityForResult(intent, REQ_ADD_SUBJECT);
		} else {
			CommonUtil.showShortToast(this, R.string.no_choose_add_subject);
		}
	}

	/** 添加新的科目到GirdView中 */
	private void addNewSubject(final Subject selectSub) {
		// 请求服务器,添加科目
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The callback takes the new subjectId from AddSubjectParser, appends the subject, rebinds
		// the adapter and publishes the list to CTJApp again.
		hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		hashMap.put("subjectName", selectSub.getSubjectName());
		// A new subject starts with a count of "0" whichever path created it.
		selectSub.setSubjectNum("0"); // 默认的科目数量为0
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_add_new_subject;
		reqVo.requestDataMap = hashMap;
		reqVo.jsonParser = new AddSubjectParser();
		getDataFromServer(reqVo, new DataCallback<String>() {
			@Override
			public void processData(String subjectId, boolean success) {
				CommonUtil.showShortToast(HomeActivity.this,getString(R.string.add_subject_sucess));
				// 配置成存储后台的subjectId
				selectSub.setSubjectId(subjectId);
				loginSubjectList.add(selectSub);
				// 填充Gridview
				adapter.setList(loginSubjectList);
				gv_home.setAdapter(adapter);
				// 重新设置loginSubjectList
				CTJApp.getInstance().setSubjects(loginSubjectList);
			}
		}, R.string.add_subject_loading);
	}

	private void deleteSubject(final Subject subject) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		// The server is told which subject by its id; the local list entry is removed only once
		// the callback runs.
		hashMap.put("subjectId", subject.getSubjectId());
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_subject_del;
		reqVo.requestDataMap = hashMap;
		reqVo.jsonParser = new NoResContentParser();
		getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {
			@Override
			public void processData(Map<String, Object> result,
					boolean success) {
				// remove finds the entry with Subject.equals; the adapter is set again instead of
				// notified.
				loginSubjectList.remove(subject);
				adapter.setList(loginSubjectList);
				gv_home.setAdapter(adapter);
				// 重新设置loginSubjectList
				CTJApp.getInstance().setSubjects(loginSubjectList);
				CommonUtil.showShortToast(HomeActivity.this,getString(R.string.delete_subject_sucess));
			}
		}, R.string.delete_subject_loading);
	}

	private void renameSubject(final Subject subject, final String newName) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		hashMap.put("subjectId", subject.getSubjectId());
		hashMap.put("subjectNameNew", newName);
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_subject_rename;
		reqVo.requestDataMap = hashMap;
		reqVo.jsonParser = new NoResContentParser();
		getDataFromServer(reqVo, new DataCallback<Map<String, Object>>() {
			@Override
			public void processData(Map<String, Object> result,
					boolean success) {
				// Only RESP_CODE "0" counts as success here, while the avatar upload also accepts
				// 00 and 0000; the subject is renamed in place, so notifyDataSetChanged is enough.
				if ("0".equals(result.get("RESP_CODE"))) {
					subject.setSubjectName(newName);
					adapter.notifyDataSetChanged();
					CommonUtil.showShortToast(HomeActivity.this,
							getString(R.string.rename_subject_success));
				} else {
					CommonUtil.showShortToast(HomeActivity.this,
							getString(R.string.rename_subject_fail));
				}
			}
		}, R.string.rename_subject_loading);
	}

	/**
	 * 底部RadioGroup滑动时候发生改变时的监听
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Refreshes the subject label, then maps the checked child to page 0, 1 or 2; any id other
		// than the first two children selects the personal page.
		if (selectSubject != null) {
			tv_subject_name.setText(selectSubject.getSubjectName());
		}
		if (group.getChildAt(0).getId() == checkedId) { // 第一个演示页面
			setHeaderIconGone();
			// The texts are set, but setHeaderIconGone has just made both buttons invisible.
			leftButtonView.setText("关注");
			rightButtonView.setText("找朋友");
			pager.setCurrentItem(0);
			setTitle(getString(R.string.home_tab1));
		} else if (group.getChildAt(1).getId() == checkedId) { // 收集录屏演示页面
			setHeaderIconGone();
			pager.setCurrentItem(1);
			setTitle(getString(R.string.home_tab2));
		} else { // 个人信息 第三页
			setTitle(R.string.str_perInfo);
			setHeaderIconGone();
			pager.setCurrentItem(2);
		}
	}

	private void setHeaderIconGone() {
		if (leftButtonView != null) {
			leftButtonView.setVisibility(View.INVISIBLE);
		}
		if (leftButtonView != null) {
			rightButtonView.setVisibility(View.INVISIBLE);
		}
	}

	private void setHeaderIconVisible() {
		if (leftButtonView != null) {
			leftButtonView.setVisibility(View.VISIBLE);
		}
		if (rightButtonView != null) {
			rightButtonView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		// Keeps the title text buttons hidden and stores them for the tab handler; both only show
		// a not-yet-available toast, while the image buttons get the person and plus icons.
		leftButtonView.setVisibility(View.INVISIBLE);
		rightButtonView.setVisibility(View.INVISIBLE);

		leftImgButtonView.setImageResource(R.drawable.person_icon);
		rightImgButtonView.setImageResource(R.drawable.plus_icon);

		this.leftButtonView = leftButtonView;
		this.rightButtonView = rightButtonView;

		leftButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.showShortToast(HomeActivity.this, "此功能尚未开放，敬请期待！");
			}
		});

		rightButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.showShortToast(HomeActivity.this, "此功能尚未开放，敬请期待！");
			}
		});
	}

	/**
	 * 获取所有的AskInfo以及回答信息内容
	 */
	private void getTopicInfos(final int showType, final String subjectName) {
		// Requests topic groups for selectSubject; a null list is replaced by an empty one, so
		// ReviewActivity always receives a list along with the show type and name.
		HashMap<String, String> requestDateMap = new HashMap<String, String>();
		RequestVo reqVo = new RequestVo();
		reqVo.requestUrl = R.string.url_get_top_info_new;
		requestDateMap.put("userId", CTJApp.getInstance().getLoginUser().getUserId());
		requestDateMap.put("subjectId", selectSubject.getSubjectId());
		reqVo.requestDataMap = requestDateMap;
		reqVo.jsonParser = new NewTopicListParser();
		getDataFromServer(reqVo,new DataCallback<List<SubjectTypeBean>>() {
			@Override
			public void processData(List<SubjectTypeBean> list,boolean success) {
				if (list == null) {
					list = new ArrayList<SubjectTypeBean>();
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("subject_type_list", (Serializable) list);
				bundle.putInt("SHOW_TYPE", showType);
				bundle.putString("subject_name", subjectName);
				// Read when the response arrives, so if selectSubject changes during loading, the
				// newer id is sent.
				bundle.putString("subject_id",
						selectSubject.getSubjectId());
				startAct(ReviewActivity.class, bundle);
			}
		}, R.string.loadContent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Picks up any change to the login user's email and phone made while another screen was in
		// front.
		tv_email.setText(CTJApp.getInstance().getLoginUser().getEmail());
		tv_phoneNumber.setText(CTJApp.getInstance().getLoginUser().getSerialNumber());
	}
	
	//捕捉返回事件按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// exitTime starts at 0, so the first press always goes back in the WebView and starts a
		// 2000 ms window; a second press inside it kills the process. Example: presses at 10000
		// and 11500 ms differ by 1500, so the second one exits, while a press at 12100 would go
		// back again and restart the window.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 两秒内再次按返回键则退出
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				webview.goBack();
				exitTime = System.currentTimeMillis();
			}else {
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
