package com.lannora.ctj_android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.Density;

/**
 * 添加图片的底部弹框: 拍照, 从相册选择, 取消
 */
public abstract class PopAddImage implements View.OnClickListener {

	private View view;
	private Activity activity;

	private Dialog dialog;

	public PopAddImage(Activity activity) {
		this.activity = activity;
		initView();
	}

	private void initView() {
		view = LayoutInflater.from(activity).inflate(R.layout.pop_add_image, null);
		view.findViewById(R.id.btn_photo).setOnClickListener(this);
		view.findViewById(R.id.btn_album).setOnClickListener(this);
		view.findViewById(R.id.btn_negative).setOnClickListener(this);

		dialog = new Dialog(activity, R.style.pop);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_photo) {
			setTakePicListener();
		} else if (v.getId() == R.id.btn_album) {
			setGetPicListener();
		}
		dismiss();
	}

	/**
	 * 打开弹框
	 */
	public void show() {
		Window w = dialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = Density.getSceenWidth();
		w.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 关闭弹框
	 */
	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 返回弹框是否打开
	 */
	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * 拍照事件
	 */
	public abstract void setTakePicListener();

	/**
	 * 从相册事件
	 */
	public abstract void setGetPicListener();

}
