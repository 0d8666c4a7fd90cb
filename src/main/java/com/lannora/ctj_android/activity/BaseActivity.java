/*
 * Template base for the app's activities. onCreate registers the activity with the application,
 * then runs loadLayout, title bar setup, findView, setListener and doLogic in that order, so a
 * subclass's views exist before its logic runs. Server requests go through the getDataFromServer
 * overloads: a BaseTask on the shared thread pool posts the RequestVo and hands the result to a
 * BaseHandler, which closes the loading dialog, shows errors and calls the DataCallback only on
 * success. Loading-dialog handling sits behind a replaceable DataGainBeforeAfterBaseListener.
 * Page-view analytics are recorded in onResume and onPause.
 */
package com.lannora.ctj_android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.ErrorResponse;
import com.lannora.ctj_android.bean.RequestVo;
import com.lannora.ctj_android.bean.TextListBean;
import com.lannora.ctj_android.dialog.LoadingDialog;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.NetUtil;
import com.lannora.ctj_android.utils.Preference;
import com.lannora.ctj_android.utils.ThreadPoolManager;
import com.lannora.ctj_android.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

public abstract class BaseActivity extends Activity implements View.OnClickListener {


	protected SharedPreferences sp;
	public static final String PORT = "PORT";
	public static final String IPADDRESS = "IPADDRESS";
	protected ThreadPoolManager threadPoolManager;
	protected LoadingDialog loadingDialog;
	private DataGainBeforeAfterBaseListener dataGainGAListener;
	/**
	 * Both flags are read at call time. With isDefalutPageAnim false (the default), no custom
	 * transition is applied. Setting isUserPopTip to false turns off both showing and closing the
	 * loading dialog.
	 */
	protected boolean isDefalutPageAnim = false;// 是否默认页面切换效果
	protected boolean isUserPopTip = true;// 用户提示是否弹出
	protected TitleBar mTitleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the removal in onDestroy, so the application's activity list holds only live
		// activities.
		CTJApp.getInstance().addActivity(this);
		this.threadPoolManager = ThreadPoolManager.getInstance();
		// This default shows and closes the loading dialog. setDataGainBeforeAfterBaseListener can
		// replace it.
		dataGainGAListener = new DefaultWindowProgress2DataGain();
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName()); // 保证 onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}
	
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		CTJApp.getInstance().activityList.remove(this);
	}

	/**
	 * 页面切换效果
	 */
	public void changePageAnim() {
		if (isDefalutPageAnim) {
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	/**
	 * 布局的初始化
	 */
	private void initView() {
		// When the layout has no title_bar view, the title bar calls throw. The exception is
		// logged and setup continues with findView.
		loadLayout();
		try {
			mTitleBar = (TitleBar) findViewById(R.id.title_bar);
			// A setTitle call inside loadLayout runs while mTitleBar is still null and only sets
			// the activity title, so that title is copied into the bar here.
			mTitleBar.setTitle(getTitle().toString());
			Button rightButtonView = mTitleBar.getRightButtonView();
			ImageButton rightImgButtonView = mTitleBar.getRightImgButtonView();
			this.setTitleTextOrBgImage(mTitleBar.getLeftButtonView(),
					rightButtonView, mTitleBar.getLeftImgButtonView(),
					rightImgButtonView);
			// Only the right-hand buttons are routed to onClick here; the left-hand ones are only
			// passed to the subclass hook.
			rightButtonView.setOnClickListener(this);
			rightImgButtonView.setOnClickListener(this);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		findView();
		setListener();
		doLogic();

	}

	/**
	 * 根据不同的title设置不同的style样式
	 * 
	 * @param leftButtonView
	 *            左文本
	 * @param rightButtonView
	 *            右文本
	 * @param leftImgButtonView
	 *            左图标
	 * @param rightImgButtonView
	 *            右图标
	 */
	protected abstract void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView);

	/**
	 * 布局名设定，因为每个Activity的布局不同
	 */
	protected abstract void loadLayout();

	/**
	 * 查找注册控件
	 */
	protected abstract void findView();

	/**
	 * 设定监听器
	 */
	protected abstract void setListener();

	/**
	 * 处理逻辑
	 */
	protected abstract void doLogic();

	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * 设定title标签
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Before initView has found the title bar, only the activity title changes.
		if (mTitleBar != null) {
			mTitleBar.setTitle(getTitle().toString());
		}
	}

	/**
	 * 设定拦截器，获得数据前后数据的拦截器
	 * 
	 * @param dataGainGAListener
	 */
	public void setDataGainBeforeAfterBaseListener(
			DataGainBeforeAfterBaseListener dataGainGAListener) {
		this.dataGainGAListener = dataGainGAListener;
	}

	/**
	 * 从服务器获取数据,默认弹出加载提示框
	 * 
	 * @param reqVo
	 *            请求包装类
	 * @param callBack
	 *            数据判断回调接口
	 */
	public void getDataFromServer(RequestVo reqVo, DataCallback callBack) {
		// Without a network nothing happens at all: no dialog, no toast and no callback.
		if (NetUtil.hasNetwork(this)) {
			dataGainGAListener.beforeGainAction(R.string.get_date_loading);
			// The Handler is built on the calling thread and, through its no-argument constructor,
			// uses that thread's Looper. When called from the main thread, handleMessage and the
			// callback therefore run there.
			BaseHandler handler = new BaseHandler(this, callBack);
			BaseTask taskThread = new BaseTask(this, reqVo, handler);
			threadPoolManager.executeTask(taskThread);
		}
	}

	/**
	 * 从服务器获取数据
	 * 
	 * @param reqVo
	 *            请求包装类
	 * @param callBack
	 *            数据判断回调接口
	 * @param msg
	 *            服务器获取数据时显示提示语
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack,
			int msg) {
		if (NetUtil.hasNetwork(this)) {
			dataGainGAListener.beforeGainAction(msg);
			BaseHandler handler = new BaseHandler(this, callBack);
			BaseTask taskThread = new BaseTask(this, reqVo, handler);
			threadPoolManager.executeTask(taskThread);
		}
	}

	/**
	 * 从服务器获取数据
	 * 
	 * @param reqVo
	 *            请求包装类
	 * @param callBack
	 *            数据判断回调接口
	 * @param msg
	 *            服务器获取数据时显示提示语
	 * @param dontShowDialog
	 *            true不弹等待框
	 * @param dontClosedialog
	 *            true不关闭等待框
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack,
			int msg, boolean dontShowDialog, boolean dontClosedialog) {
		if (NetUtil.hasNetwork(this)) {
			// With dontShowDialog true no dialog is opened, though the handler still calls
			// afterGainAction on errors and, unless dontClosedialog is true, on success.
			if (!dontShowDialog) {
				dataGainGAListener.beforeGainAction(msg);
			}
			BaseHandler handler = new BaseHandler(this, callBack,
					dontClosedialog);
			BaseTask taskThread = new BaseTask(this, reqVo, handler);
			threadPoolManager.executeTask(taskThread);
		}
	}

	/**
	 * 从服务器获取数据
	 * 
	 * @param reqVo
	 *            请求包装类
	 * @param callBack
	 *            数据判断回调接口
	 * @param msg
	 *            服务器获取数据时显示提示语
	 * @param dontShowDialog
	 *            true不弹等待框
	 * @param dontClosedialog
	 *            true不关闭等待框
	 * @param dontShowError
	 *            true 不显示错误提示语
	 */
	protected void getDataFromServer(RequestVo reqVo, DataCallback callBack,
			int msg, boolean dontShowDialog, boolean dontClosedialog,
			boolean dontShowError) {
		// The variant with every flag. dontShowError hides only the server's ErrorResponse text;
		// network failures are still reported.
		if (NetUtil.hasNetwork(this)) {
			if (!dontShowDialog) {
				dataGainGAListener.beforeGainAction(msg);
			}
			BaseHandler handler = new BaseHandler(this, callBack,
					dontClosedialog, dontShowError);
			BaseTask taskThread = new BaseTask(this, reqVo, handler);
			threadPoolManager.executeTask(taskThread);
		}
	}

	/**
	 * 数据的判断（回调）接口
	 */
	public interface DataCallback<T> {
		/**
		 * In the shown handler, the only call passes success as true; failures never reach the
		 * callback.
		 */
		void processData(T data, boolean success);
	}

	/**
	 * 显示进度条
	 */
	protected void showProgressDialog(int msg) {
		if (isUserPopTip) {
			// A single LoadingDialog is created lazily and reused by later requests.
			if (!isFinishing() && loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.showLoading(msg);
		}
	}

	/**
	 * 关闭进度条
	 */
	protected void closeProgressDialog() {
		if (isUserPopTip) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * 直接启动Activity不带参数
	 */
	public void startAct(Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		changePageAnim();
	}

	/**
	 * 直接启动Activity带有实现了Serializable的集合参数
	 * 
	 * @param cls
	 *            要启动的Activity
	 * @param name
	 *            参数名
	 * @param list
	 *            集合
	 */
	public void startAct(Class<? extends Activity> cls, String name,
			List<? extends Serializable> list) {
		Intent intent = new Intent(this, cls);
		intent.putExtra(name, (Serializable) list);
		startActivity(intent);
		changePageAnim();
	}

	/**
	 * 启动Activity带有参数
	 * 
	 * @param cls
	 *            要启动的Activity
	 * @param bundle
	 *            携带的参数
	 */
	public void startAct(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		intent.putExtras(bundle);
		startActivity(intent);
		changePageAnim();
	}

	/**
	 * 有返回值 启动Activity
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		// Applies the optional transition to every result-returning launch, including the
		// TextListActivity pickers.
		changePageAnim();
	}

	/**
	 * 设置标题的大小
	 * 
	 * @param size
	 */
	public void setTitleSize(int size) {
		if (mTitleBar != null) {
			mTitleBar.setTittleSize(size);
		}
	}

	/**
	 * 从TextListAct获取数据设置View
	 * 
	 * @param textView
	 * @param data
	 * @return
	 */
	protected TextListBean setTextFromTextListAct(TextView textView, Intent data) {
		// Expects TextListActivity to return its choice as a Serializable TextListBean under
		// "result". The full display text is shown, and the bean is returned for the caller to
		// keep.
		TextListBean bean = (TextListBean) data.getSerializableExtra("result");
		textView.setText(bean.getAllValue());
		return bean;
	}

	/**
	 * 映射操作类测启动TextList
	 */
	protected void startTextListAct(TextListBean textListBean, int requestCode) {
		Intent intent = new Intent(this, TextListActivity.class);
		intent.putExtra("textListBean", textListBean);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 资源文件的启动TextList
	 */
	protected void startTextListAct(int arraysId, int requestCode, int titleId) {
		Intent intent = new Intent(this, TextListActivity.class);
		// The string array and title string are turned into one TextListBean via stringToTextList,
		// which the picker reads under "textListBean".
		intent.putExtra(
				"textListBean",
				TextListBean.stringToTextList(
						getResources().getStringArray(arraysId), getResources()
								.getString(titleId)));
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 从服务器获取数据的任务
	 */
	class BaseTask implements Runnable {

		private Context context;
		private RequestVo reqVo;
		private Handler handler;

		public BaseTask(Context context, RequestVo reqVo, Handler handler) {
			super();
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		@Override
		public void run() {
			// Runs on a pool thread. Network is checked again because it can drop between queueing
			// and running. what 0 carries the post result, possibly null; what 1 means no network.
			Object obj = null;
			Message msg = new Message();
			if (NetUtil.hasNetwork(context)) {
				// Server address and port come from Preference, falling back to the ipaddress and
				// port resources.
				String ipAddress = Preference.getString(IPADDRESS,
						getString(R.string.ipaddress));
				String port = Preference.getString(PORT, getString(R.string.port));
				obj = NetUtil.post(context, reqVo, ipAddress, port);
				msg.what = 0;
				msg.obj = obj;
				handler.sendMessage(msg);
			} else { // 无网络
				msg.what = 1;
				msg.obj = obj;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * 消息判断，根据返回的数据类型进行错误判断处理
	 */
	@SuppressLint("HandlerLeak")
	class BaseHandler extends Handler {

		/**
		 * Both flags stay false when the shorter constructors are used.
		 */
		private DataCallback callBack;
		private Context context;
		private boolean dontClosedialog;
		private boolean dontShowError;

		public BaseHandler(Context context, DataCallback callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		public BaseHandler(Context context, DataCallback callBack,
				boolean dontClosedialog, boolean dontShowError) {
			this.context = context;
			this.callBack = callBack;
			this.dontClosedialog = dontClosedialog;
			this.dontShowError = dontShowError;
		}

		public BaseHandler(Context context, DataCallback callBack,
				boolean dontClosedialog) {
			this.context = context;
			this.callBack = callBack;
			this.dontClosedialog = dontClosedialog;
		}

		@Override
		public void handleMessage(Message msg) {
			// On what 0, a null result shows a network-error toast and an ErrorResponse shows its
			// description unless suppressed. Both close the dialog and skip the callback.
			if (msg.what == 0) {
				if (msg.obj == null) { // 请求无返回数据
					dataGainGAListener.afterGainAction();
					CommonUtil
							.showShortToast(context, getString(R.string.net_error));
				} else if (msg.obj instanceof ErrorResponse) {
					dataGainGAListener.afterGainAction();
					ErrorResponse errRes = (ErrorResponse) msg.obj;
					if (!dontShowError) {
						CommonUtil.showShortToast(context, errRes.getRespDesc());
					}

				} else { // 成功获取数据
					// With dontClosedialog true the dialog stays open after success, and closing
					// it is left to the caller.
					if (!dontClosedialog) {
						dataGainGAListener.afterGainAction();
					}
					callBack.processData(msg.obj, true);
				}
			} else if (msg.what == 1) { // 无网络
				// The no-network branch closes the dialog and shows the same network-error toast
				// as an empty response.
				dataGainGAListener.afterGainAction();
				CommonUtil.showShortToast(context, getString(R.string.net_error));
			}
		}
	}

	/**
	 * 获取数据的前后的拦截器
	 */
	public interface DataGainBeforeAfterBaseListener {

		/**
		 * Each request that shows the dialog calls beforeGainAction once. afterGainAction follows
		 * on every outcome except a success with dontClosedialog set.
		 */
		void beforeGainAction(int msgID);

		void afterGainAction();
	}

	/**
	 * 默认的获取网络的拦截器，弹窗进度框来启闭拦截
	 * 
	 */
	class DefaultWindowProgress2DataGain implements
			DataGainBeforeAfterBaseListener {

		/**
		 * Delegates to the activity's own show and close methods, so it obeys isUserPopTip.
		 */
		public DefaultWindowProgress2DataGain() {
		}

		@Override
		public void beforeGainAction(int msg) {
			showProgressDialog(msg);
		}

		@Override
		public void afterGainAction() {
			closeProgressDialog();
		}
	}
}
