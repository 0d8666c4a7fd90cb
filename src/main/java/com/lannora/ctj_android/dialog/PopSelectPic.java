/*
 * Centered full-screen popup with take-photo, album, text-input and quit buttons, built once in
 * the constructor. onClick closes the popup first and then calls the abstract callback for the
 * tapped button; quit only closes it. show(boolean) can hide the text-input row, and plain show()
 * always restores it.
 */
package com.lannora.ctj_android.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.lannora.ctj_android.R;

public abstract class PopSelectPic implements View.OnClickListener{

	private View view;
	private Context context;
	
	private PopupWindow popupWin;

	public PopSelectPic(Context context) {
		this.context = context;
		initView();
	}

	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.pop_error_pic, null, false);
		
		view.findViewById(R.id.ibtn_take_pic).setOnClickListener(this);
		view.findViewById(R.id.ibtn_get_album).setOnClickListener(this);
		view.findViewById(R.id.ibtn_text).setOnClickListener(this);
		view.findViewById(R.id.ibtn_quit).setOnClickListener(this);
		
		// MATCH_PARENT in both directions makes the popup cover the whole window.
		popupWin = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWin.setContentView(view);
		popupWin.setAnimationStyle(R.style.pop);
		
	}

	
	@Override
	public void onClick(View v) {
		// Closing before the callback means the callback already sees isShowing() return false.
		dismiss();
		switch (v.getId()) {
		case R.id.ibtn_take_pic:
			setTakePicListener();
			break;
		case R.id.ibtn_get_album:
			setAlbumListener();
			break;
		case R.id.ibtn_text:
			setTextListener();
			break;
		case R.id.ibtn_quit:
			// The popup was already closed by the call above, so this one stops at the isShowing
			// check.
			dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开弹框
	 */
	public void show() {
		view.findViewById(R.id.ll_text).setVisibility(View.VISIBLE);
		popupWin.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 打开弹框
	 */
	public void show(boolean showText) {
		// Shows the text row only when showText is true. A later show() makes it visible again.
		view.findViewById(R.id.ll_text).setVisibility(showText ? View.VISIBLE : View.GONE);
		popupWin.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 关闭弹出框
	 */
	public void dismiss() {
		// The isShowing check makes repeated calls do nothing.
		if (popupWin.isShowing()) {
			popupWin.dismiss();
		}
	}
	
	/**
	 * 返回弹出框是否打开
	 * @return
	 */
	public boolean isShowing(){
		return popupWin.isShowing();
	}
	
	/**
	 * 拍照事件
	 */
	protected abstract void setTakePicListener();
	/**
	 * 从相册事件
	 */
	protected abstract void setAlbumListener();
	/**
	 * 手工录入事件
	 */
	protected abstract void setTextListener();

}
