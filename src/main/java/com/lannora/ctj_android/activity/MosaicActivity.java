/*
 * Edits a bitmap handed over through CTJApp.editBitmap. doLogic loads it into MosaicView in paint
 * mode. The paint and mosaic buttons switch the view's eraser flag and swap their icons to show
 * which is active. Back clears editBitmap and returns RESULT_CANCELED; next stores the edited
 * bitmap there and returns RESULT_OK.
 */
package com.lannora.ctj_android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.view.MosaicView;

/**
 * 涂鸦界面
 * 
 */
public class MosaicActivity extends BaseActivity {

	private MosaicView mosaicView;
	private Button btn_paint;
	private Button btn_mosaic;

	/**
	 * Shows the cancel and save image buttons in the title bar; onClick handles the ibtn_back and
	 * ibtn_next ids.
	 */
	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView, ImageButton rightImgButtonView) {
		leftImgButtonView.setVisibility(View.VISIBLE);
		leftImgButtonView.setImageResource(R.drawable.cancle);
		rightImgButtonView.setVisibility(View.VISIBLE);
		rightImgButtonView.setImageResource(R.drawable.save);
	}

	@Override
	protected void loadLayout() {
		setTitle(R.string.m_mosaic);
		setContentView(R.layout.activity_mosaic);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibtn_back) {
			// After a cancel the shared field is null, not the unedited bitmap.
			CTJApp.getInstance().editBitmap = null;
			setResult(RESULT_CANCELED);
			finish();
		} else if (v.getId() == R.id.ibtn_next) {
			// The result travels through CTJApp, not through an Intent extra.
			CTJApp.getInstance().editBitmap = mosaicView.getEditBitmap();
			setResult(RESULT_OK);
			finish();
		} else if (v.getId() == R.id.btn_paint) {
			// Paint mode: tuya_pressed marks paint as active and eraser off; setEraser(false)
			// switches the view to drawing.
			btn_paint.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tuya_pressed), null, null);
			btn_mosaic.setCompoundDrawablesWithIntrinsicBounds(null, getBaseContext().getResources().getDrawable(R.drawable.eraser), null, null);
			mosaicView.setEraser(false);
		} else if (v.getId() == R.id.btn_mosaic) {
			// The mosaic button uses the eraser icons and turns on the view's eraser flag.
			btn_mosaic.setCompoundDrawablesWithIntrinsicBounds(null, getBaseContext().getResources().getDrawable(R.drawable.eraser_pressed), null, null);
			btn_paint.setCompoundDrawablesWithIntrinsicBounds(null, getBaseContext().getResources().getDrawable(R.drawable.tuya), null, null);
			mosaicView.setEraser(true);

		}
	}

	@Override
	protected void findView() {
		mosaicView = (MosaicView) findViewById(R.id.dv_draw);
		btn_paint = (Button) findViewById(R.id.btn_paint);
		btn_mosaic = (Button) findViewById(R.id.btn_mosaic);
		// Click listeners are set here because setListener is empty.
		findViewById(R.id.btn_paint).setOnClickListener(this);
		findViewById(R.id.btn_mosaic).setOnClickListener(this);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void doLogic() {
		// The caller must set CTJApp.editBitmap before starting this screen. The view and the
		// icons start in paint mode so both agree from the start.
		mosaicView.setImageBitmap(CTJApp.getInstance().editBitmap);
		mosaicView.setEraser(false);
		btn_paint.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tuya_pressed), null, null);
		btn_mosaic.setCompoundDrawablesWithIntrinsicBounds(null, getBaseContext().getResources().getDrawable(R.drawable.eraser), null, null);

	}

}
