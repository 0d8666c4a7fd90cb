/*
 * Shows one image full screen, with no title bar, in a zoomable PhotoView, loading it from the
 * path passed as PICTUREPATH.
 */
package com.lannora.ctj_android.activity;

import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.ImageLoaderUtil;

import uk.co.senab.photoview.PhotoView;

public class ShowPictureActivity extends BaseActivity {
	private PhotoView photoView;

	public static final String PICTUREPATH = "picture_path";

	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView,
			Button rightButtonView, ImageButton leftImgButtonView,
			ImageButton rightImgButtonView) {
	}

	@Override
	protected void loadLayout() {
		// requestWindowFeature must come before setContentView, since Android rejects feature
		// requests once content has been added.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_pic);
	}

	@Override
	protected void findView() {
		photoView = (PhotoView) findViewById(R.id.pv_image);
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void doLogic() {
		// The extra is passed to the image loader as it is, whether a local path or a URL.
		ImageLoaderUtil.getInstance().displayImage(
				getIntent().getStringExtra(PICTUREPATH), photoView);
	}
}
