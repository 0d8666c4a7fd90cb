/*
 * Abstract confirmation dialog that adds a text field and an image loaded from a path. Each
 * showDialog overload follows the same order: the preShow hook, then show(), then filling the
 * title, message, hint and image. The views are looked up in onCreate, which Dialog runs during
 * the first show(), so every setter on them needs the dialog to have been shown once. A tap on
 * either button calls the matching abstract listener and then dismisses. The back key is routed
 * through the cancel button, and getText lets the positive listener read what was typed.
 */
package com.lannora.ctj_android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.ImageLoaderUtil;

public abstract class ConfirmDialogVerify extends Dialog implements View.OnClickListener {
    private Button btn_ok;
    private Button btn_cancel;
    private TextView tv_content;
    private TextView tv_title;
	private EditText et_content;
	private ImageView iv_verify;

    /**
     * @param context
     */
    public ConfirmDialogVerify(Context context) {
        super(context, R.style.dialog_tip);
    }

    /**
     * @param context
     * @param theme
     */
    public ConfirmDialogVerify(Context context, int theme) {
        // The theme argument is not used; both constructors apply R.style.dialog_tip.
        super(context, R.style.dialog_tip);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because a window feature must be set before content is
        // added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_verify);
        
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_content = (EditText) findViewById(R.id.et_content);
		iv_verify = (ImageView) findViewById(R.id.iv_verify);

        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
    }
    
    public String getText(){
    	return et_content.getText().toString();
    }

    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param message
     * @param path 
     * 
     * @see #preShow()
     */
    public void showDialog(int message, String path) {
        preShow();
        show();
        tv_content.setText(message);
        // TextUtils.isEmpty treats null and an empty path alike, and in either case iv_verify
        // keeps whatever image it showed before.
        if (!TextUtils.isEmpty(path))
        	ImageLoaderUtil.getInstance().displayImage(path, iv_verify);
    }

    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param message
     * 
     * @see #preShow()
     */
    public void showDialog(String message, String path) {
         preShow();
        show();
        tv_content.setText(message);
        if (!TextUtils.isEmpty(path))
        	ImageLoaderUtil.getInstance().displayImage(path, iv_verify);
    }

    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param message
     * 
     * @see #preShow()
     */
    public void showDialog(String title, String message, String path) {
         preShow();
        show();
        tv_title.setText(title);
        tv_content.setText(message);
        if (!TextUtils.isEmpty(path))
        	ImageLoaderUtil.getInstance().displayImage(path, iv_verify);
    }
    
    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param message
     * 
     * @see #preShow()
     */
    public void showDialog(String title, String message, String hint, String path) {
         preShow();
        show();
        tv_title.setText(title);
        tv_content.setText(message);
        // Only the four-argument overloads set a hint; the others leave the hint from an earlier
        // call in place.
        et_content.setHint(hint);
        if (!TextUtils.isEmpty(path))
        	ImageLoaderUtil.getInstance().displayImage(path, iv_verify);
    }

    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param message
     * 
     * @see #preShow()
     */
    public void showDialog(int title, int message, int hint, String path) {
         preShow();
        show();
        tv_title.setText(title);
        tv_content.setText(message);
        et_content.setHint(hint);
        if (!TextUtils.isEmpty(path))
    		ImageLoaderUtil.getInstance().displayImage(path,iv_verify);
    }

	
    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param title
     * @param message
     */
    public void showDialog(int title, int message) {
         // This overload leaves the image view untouched.
         preShow();
        show();
        tv_title.setText(title);
        tv_content.setText(message);
    }

    /**
     * 在{@link #show()}调用之前被调用,子类需要重写本函数，进行预处理.
     */
     public void preShow() {
     }

    /**
     * 快捷设置对话框的显示消息，以便通過ID方式获得消息。
     * 
     * @param resId
     *            消息号。
     */
    public void setMessage(int resId) {
        // tv_content is assigned in onCreate, so this works only after the dialog has been shown
        // once.
        tv_content.setText(resId);
    }

	@Override
	public void onClick(View view) {
		if (view == btn_ok) {
			positiveListener(view);
		} else if (view == btn_cancel) {
			nagativeListener(view);
		}
		// Runs after either listener, so a listener sees the dialog still open and does not need
		// to dismiss it.
		this.dismiss();
	}

	/**
	 * 取消按钮监听
	 * 
	 */
	public abstract void nagativeListener(View view);

	/**
	 * 确定按钮监听
	 * 
	 */
	public abstract void positiveListener(View view);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Sends back presses through onClick, so nagativeListener runs and the dialog
            // dismisses. Returning true keeps the default back handling from also cancelling it.
            btn_cancel.performClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

}
