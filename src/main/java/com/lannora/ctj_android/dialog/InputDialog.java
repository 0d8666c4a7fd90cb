/*
 * Dialog with a title, one text field, and OK and Cancel buttons; a subclass supplies the two
 * button handlers. Views are found in onCreate, which runs during the first show(). So show(title,
 * hint) calls show() before touching them, and getText works only after the dialog has been shown.
 */
package com.lannora.ctj_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannora.ctj_android.R;

/**
 * 输入对话框: 标题, 一个输入框, 确定/取消。
 * 按钮不自动关闭对话框, 由监听里调用dismiss()(输入不合法时可保持打开)。
 */
public abstract class InputDialog extends Dialog implements View.OnClickListener {
	private Button btn_ok;
	private Button btn_cancel;
	private TextView tv_title;
	private EditText et_content;

	public InputDialog(Context context) {
		// Takes its look from the dialog_tip style resource.
		super(context, R.style.dialog_tip);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input);

		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_content = (EditText) findViewById(R.id.et_content);

		// Touching outside does not close the dialog. The back key still can, since cancelable is
		// left at its default.
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 打开对话框
	 * @param title 标题
	 * @param hint 输入框提示
	 */
	public void show(int title, int hint) {
		// show之后onCreate才找到各个view
		show();
		// title and hint are string resource IDs, so setText(int) and setHint(int) look them up.
		tv_title.setText(title);
		et_content.setHint(hint);
	}

	/**
	 * 输入的内容
	 */
	public String getText() {
		return et_content.getText().toString();
	}

	@Override
	public void onClick(View view) {
		// Dispatches by identity on the two buttons; clicks from any other view are ignored.
		if (view == btn_ok) {
			positiveListener(view);
		} else if (view == btn_cancel) {
			nagativeListener(view);
		}
	}

	/**
	 * 取消按钮监听
	 */
	public abstract void nagativeListener(View view);

	/**
	 * 确定按钮监听
	 */
	public abstract void positiveListener(View view);

}
