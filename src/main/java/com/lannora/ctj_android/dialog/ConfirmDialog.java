package com.lannora.ctj_android.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lannora.ctj_android.R;

/**
 * 确认对话框
 */

public abstract class ConfirmDialog extends AlertDialog implements View.OnClickListener {
    private Button btn_ok;
    private Button btn_cancel;
    private TextView tv_content;
    private TextView tv_title;
	private boolean isSystem;
    /**
     * @param context
     */
    public ConfirmDialog(Context context) {
        super(context, R.style.dialog_tip);
    }

    /**
     * @param context
     * @param theme
     */
    public ConfirmDialog(Context context, int theme) {
        // The theme argument is not used. Every constructor applies R.style.dialog_tip.
        super(context, R.style.dialog_tip);
    }
    
	/**
	 * @param context
	 * @param isSystem
	 */
	public ConfirmDialog(Context context, boolean isSystem) {
		// Only showDialog(int, int) reads this flag.
		super(context, R.style.dialog_tip);
		this.isSystem = isSystem;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);
        
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);

		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_title = (TextView) findViewById(R.id.tv_title);

        // With touch-outside disabled here and the back key swallowed in onKeyDown, only the two
        // buttons close the dialog.
        setCanceledOnTouchOutside(false);
    }

    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param message
     * 
     * @see #preShow()
     */
    public void showDialog(int message) {
        // preShow runs before show. show must come before setText because the views are only
        // looked up in onCreate, which first runs during show.
        preShow();
        show();
        tv_content.setText(message);
    }

    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param message
     * 
     * @see #preShow()
     */
    public void showDialog(String message) {
         preShow();
        show();
        tv_content.setText(message);
    }

    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param message
     * 
     * @see #preShow()
     */
    public void showDialog(String title, String message) {
         preShow();
        show();
        tv_title.setText(title);
        tv_content.setText(message);
    }

    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param message
     * 
     * @see #preShow()
     */
    public void showDialog(int title, int message) {
         preShow();
		if (isSystem) {
			// Only this overload makes a system-level window, typed before show adds it, so it can
			// show outside an activity.
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
        show();
        tv_title.setText(title);
        tv_content.setText(message);
    }

	/**
     * 打开对话框，在打开时候可以进行预处理。
	 * 
	 * @param title
	 * @param message
	 * @param yes
	 * @param no
	 */
	public void showDialog(int title, int message, int yes, int no) {
         preShow();
		show();
		tv_title.setText(title);
		tv_content.setText(message);
		btn_ok.setText(yes);
		btn_cancel.setText(no);
	}

    /**
     * 打开对话框，在打开时候可以进行预处理。
     * 
     * @param title
     * @param message
     * @param yes
     * @param no
     */
    public void showDialog(String title, String message, String yes, String no) {
         preShow();
        show();
        tv_title.setText(title);
        tv_content.setText(message);
        btn_ok.setText(yes);
        btn_cancel.setText(no);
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
        // tv_content stays null until the dialog has been shown once, so calling this earlier
        // throws.
        tv_content.setText(resId);
    }

	@Override
	public void onClick(View view) {
		if (view == btn_ok) {
			// The listener runs before dismiss. Any other view still dismisses the dialog.
			positiveListener(view);
		} else if (view == btn_cancel) {
			nagativeListener(view);
		}
		this.dismiss();
	}

	/**
	 * 取消按钮监听
	 * 
	 * @param view
	 */
	public abstract void nagativeListener(View view);

	/**
	 * 确定按钮监听
	 * 
	 * @param view
	 */
	public abstract void positiveListener(View view);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed without any action, so it neither cancels nor calls
            // nagativeListener.
            return true;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

}
