/*
 * Shows a spinner with a message on a transparent, untitled window. showLoading calls show()
 * first, since the message view is only found in onCreate during the first show.
 */
package com.lannora.ctj_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannora.ctj_android.R;

public class LoadingDialog extends Dialog {
	
	private ProgressBar mprogressBar;
	private TextView mTextView;
	private Context mContext;
	
	/**
	 * @param context
	 */
	public LoadingDialog(Context context) {
		super(context, R.style.tipDialog);
		mContext = context;
	}
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spinner_loading_dialog);
		
		mprogressBar = (ProgressBar) findViewById(R.id.progress);
		mTextView = (TextView) findViewById(R.id.tv_content);
		// Color value 0 is fully transparent, so only the layout's own content is drawn.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		// Outside touches do not close it; the back key still cancels it by default.
		setCanceledOnTouchOutside(false);
	}
	
	public void showLoading(int msg) {
		super.show();
		// The resource id is resolved through the context kept by the constructor.
		mTextView.setText(mContext.getResources().getString(msg));
	}
	
	public void showLoading(String msg) {
		super.show();
		mTextView.setText(msg);
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
}
