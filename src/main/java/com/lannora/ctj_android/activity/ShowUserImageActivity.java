/*
 * Shows the logged-in user's profile image on its own screen; tapping the image closes the screen.
 */
package com.lannora.ctj_android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.ImageLoaderUtil;

public class ShowUserImageActivity extends BaseActivity {
	private ImageView iv_img;

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
	}

	@Override
	protected void loadLayout() {
		setContentView(R.layout.view_userimage);
	}

	@Override
	protected void findView() {
		iv_img = (ImageView) findViewById(R.id.iv_img);
	}

	@Override
	protected void setListener() {
		// The activity itself is the listener, so a tap on the image reaches onClick below and
		// finishes the screen.
		iv_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void doLogic() {
		// The user's stored image value is turned into a loadable URL by CommonUtil.getImageUrl
		// before display.
		ImageLoaderUtil.getInstance().displayImage(
				CommonUtil.getImageUrl(this, CTJApp.getInstance()
						.getLoginUser().getUserImage()), iv_img);
	}
}
