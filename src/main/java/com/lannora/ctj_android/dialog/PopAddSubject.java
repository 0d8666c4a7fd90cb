/*
 * Bottom sheet offering photo, album and manual input, backed by a Dialog built once in the
 * constructor. A tap on any of the three choices calls the matching abstract callback. Every tap,
 * cancel included, then dismisses the dialog.
 */
package com.lannora.ctj_android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.Density;

public abstract class PopAddSubject implements View.OnClickListener{

	private View view;
	private Activity activity;
	
	private Dialog dialog;

	public PopAddSubject(Activity activity) {
		this.activity = activity;
		initView();
	}

	private void initView() {
		view = LayoutInflater.from(activity).inflate(R.layout.pop_add_subject, null);
		view.findViewById(R.id.btn_photo).setOnClickListener(this);
		view.findViewById(R.id.btn_album).setOnClickListener(this);
		view.findViewById(R.id.btn_input).setOnClickListener(this);
		view.findViewById(R.id.btn_negative).setOnClickListener(this);
		
		dialog = new Dialog(activity, R.style.pop);
		dialog.setCancelable(true);
		// Tapping outside or pressing back closes it without calling any callback.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(view);
	}

	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_photo) {
			setTakePicListener();
			
		} else if (v.getId() == R.id.btn_album) {
			setGetPicListener();
			
		} else if (v.getId() == R.id.btn_input) {
			setTextListener();
			
		} 
		// The cancel button matches no branch and only reaches this dismiss.
		dialog.dismiss();
	}

	/**
	 * 打开弹框
	 */
	public void show() {
		Window w = dialog.getWindow();
		w.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = w.getAttributes();
		// Window attributes are set before each show, so the sheet sits at the bottom and spans
		// the full screen width.
		lp.width = Density.getSceenWidth();
		w.setAttributes(lp);
		dialog.show();
	}

	/**
	 * 拍照事件
	 */
	public abstract void setTakePicListener();
	
	/**
	 * 从相册事件
	 */
	public abstract void setGetPicListener();
	
	/**
	 * 手工录入事件
	 */
	public abstract void setTextListener();

}
