/*
 * Collects a free-text solving thought of at most 120 characters. Submit returns it under the
 * "result" extra with RESULT_OK, while the back button returns RESULT_CANCELED with no data.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.CommonUtil;

public class SloveThoughtActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_slove_thought;

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.selector_top_arrow_left);
		rightButtonView.setVisibility(View.VISIBLE);
		rightButtonView.setText(R.string.submit);
		// Both title buttons share this activity's onClick, which tells them apart by view id.
		leftImgButtonView.setOnClickListener(this);
		rightButtonView.setOnClickListener(this);
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_solve_thought);
		setTitle(R.string.str_thought);
	}

	@Override
	protected void findView() {
		et_slove_thought = (EditText) findViewById(R.id.et_slove_thought);
	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void doLogic() {

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_back) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == R.id.btn_next) {
			String thought = et_slove_thought.getText().toString();
			// Example: 121 characters show the toast and the screen stays open for editing, while
			// exactly 120 is accepted.
			if (thought.length() > 120) {
				CommonUtil.showShortToast(this, R.string.str_max_num);
			} else {
				Intent data = new Intent();
				data.putExtra("result", thought);
				setResult(RESULT_OK, data);
				finish();
			}

		}
	}
}
