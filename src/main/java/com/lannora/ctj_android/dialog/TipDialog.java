/*
 * Single-button notice dialog. showDialog stores an optional listener, shows the dialog and then
 * fills in the message; a tap on OK closes the dialog before passing the click on to that
 * listener.
 */
package com.lannora.ctj_android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannora.ctj_android.R;

/**
 * 提示对话框(一个确定按钮)
 */
public class TipDialog extends AlertDialog implements View.OnClickListener {

	private Button btn_ok;
	private TextView tv_content;
	/**
	 * Replaced on every showDialog call, so reusing one instance drops the earlier listener.
	 */
	private View.OnClickListener okListener;

	public TipDialog(Context context) {
		super(context, R.style.dialog_tip);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tip);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		// Only outside touches are blocked; cancelable stays at the Dialog default.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 显示提示; 点击确定关闭对话框, 再交给okListener(可为null)
	 */
	public void showDialog(String message, View.OnClickListener okListener) {
		this.okListener = okListener;
		// show() must come first: on the first call it runs onCreate, which is where tv_content is
		// looked up, so setting the text earlier would hit a null field.
		show();
		tv_content.setText(message);
	}

	@Override
	public void onClick(View view) {
		// The dialog is dismissed before the listener runs, so the listener sees it already closed
		// and can open another dialog or leave the page.
		dismiss();
		if (okListener != null) {
			okListener.onClick(view);
		}
	}
}
