/*
 * Lets the user type free text and returns it to the caller. The right-hand "finished" button puts
 * the text under the TEXTINPUT extra with RESULT_OK and closes the screen.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;

/**
 * 类名:文本输入
 */
public class TextInputActivity extends BaseActivity {
	/**
	 * "文本输入"
	 */
	public static final String TEXTINPUT = "text_input";

	@Override
	public void onClick(View v) {
		// Only the right-hand title button is handled; clicks from any other view do nothing here.
		if (v == mTitleBar.getRightButtonView()) {
			Intent intent = new Intent();
			// The edit field is looked up when the button is clicked, because findView keeps no
			// reference to it.
			intent.putExtra(TEXTINPUT,
					((EditText) findViewById(R.id.et_text)).getText().toString());
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftButtonView.setVisibility(View.VISIBLE);
		rightButtonView.setVisibility(View.VISIBLE);
		leftButtonView.setText(R.string.cancle);
		rightButtonView.setText(R.string.finished);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_text_input);
		setTitle(R.string.m_text);
	}

	@Override
	protected void findView() {
	}

	@Override
	protected void setListener() {
		mTitleBar.getRightButtonView().setOnClickListener(this);
	}

	@Override
	protected void doLogic() {
	}
}
