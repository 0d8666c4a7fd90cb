/*
 * Shows a just-taken photo full screen from the file path in the "data" extra, lets the user turn
 * it in 90-degree steps, and either discards it or saves it. doLogic loads the original bitmap
 * into bmp, and each rotate tap builds mtempBmp from bmp, which is what the photo view shows. Quit
 * deletes the file and returns a "result" of false. Save runs SaveImage in the background, and the
 * Handler then returns a "result" of true or shows a toast. finish releases both bitmaps.
 */
package com.lannora.ctj_android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.dialog.LoadingDialog;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;

import uk.co.senab.photoview.PhotoView;

/**
 * 编辑相片
 * 
 */
public class EditPictureActivity extends BaseActivity
{
	private PhotoView pv_image;
	private ImageButton btn_quit, btn_save, ibtn_rotate;
	/**
	 * bmp stays the decoded original; mtempBmp is the version on screen and is the same object as
	 * bmp until the first rotation.
	 */
	private Bitmap bmp, mtempBmp;
	private String path;
	/**
	 * Total rotation in degrees, lowered by 90 per tap and never wrapped: four taps give -360,
	 * which is not 0, so saving still rewrites the file.
	 */
	private int currentRotate = 0;
	
	@Override
	protected void setTitleTextOrBgImage(Button leftButtonView, Button rightButtonView, ImageButton leftImgButtonView, ImageButton rightImgButtonView)
	{
		
	}
	
	@Override
	protected void loadLayout()
	{
		// 去掉Activity上面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature has to come before setContentView, which the platform requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		
		setContentView(R.layout.activity_edit_pic);
		setTitle(R.string.m_preivew2);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// 检测屏幕的方向：纵向或横向
		int orientation = newConfig.orientation;
	}
	
	@Override
	protected void findView()
	{
		pv_image = (PhotoView) findViewById(R.id.pv_image);
		btn_quit = (ImageButton) findViewById(R.id.btn_quit);
		btn_save = (ImageButton) findViewById(R.id.btn_save);
		ibtn_rotate = (ImageButton) findViewById(R.id.ibtn_rotate);
	}
	
	@Override
	protected void setListener()
	{
		btn_quit.setOnClickListener(this);
		ibtn_rotate.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back acts like the quit button, so the picture file is deleted and a false result is set
		// before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			btn_quit.performClick();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish()
	{
		super.finish();
		// The photo view lets go of the bitmaps first, since the closing transition still draws it.
		pv_image.setImageDrawable(null);
		
		// The isRecycled checks matter when no rotation happened: bmp and mtempBmp are then the
		// same bitmap, and the second check skips recycling it again.
		if (bmp != null && !bmp.isRecycled())
		{
			bmp.recycle();
		}
		if (mtempBmp != null && !mtempBmp.isRecycled())
		{
			mtempBmp.recycle();
		}
	}
	
	@Override
	protected void doLogic()
	{
		// The path may lack a URI prefix: addFileBegin adds one for reading, and
		// removeUriFileBegin strips it again wherever a File is needed.
		path = getIntent().getStringExtra("data");
		try
		{
			bmp = ImageUtil.readBitMap(this, Uri.parse(CommonUtil.addFileBegin(path)));
			pv_image.setImageBitmap(bmp);
			
			// Aliasing keeps save and finish working when the user never rotates.
			mtempBmp = bmp;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			// A missing file closes the screen without setting any result.
			finish();
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == btn_quit) // 重拍
		{
			Intent data = new Intent();
			
			// 删除已保存的图片
			File file = new File(CommonUtil.removeUriFileBegin(path.toString()));
			file.delete();
			
			data.putExtra("result", false);
			setResult(RESULT_OK, data);
			finish();
		} else if (v == btn_save)
		{
			new SaveImage().execute();
		} else if (v == ibtn_rotate)
		{
			currentRotate -= 90;
			// Each tap rotates the original by the running total rather than rotating the last
			// result: the second tap turns bmp by -180.
			mtempBmp = ImageUtil.rotate(bmp, currentRotate);
			pv_image.setImageBitmap(mtempBmp);
		}
	}
	
	public class SaveImage extends AsyncTask<Void, Integer, Void>
	{
		private LoadingDialog dialog;
		
		@Override
		protected void onPreExecute()
		{
			dialog = new LoadingDialog(EditPictureActivity.this);
			dialog.showLoading(R.string.str_save_loading);
			
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			// Unrotated pictures are not rewritten; message 0 reports success at once and the file
			// on disk is kept as it is.
			if (currentRotate != 0)
			{
				// The handler is passed to the write, and handleMessage treats what 0 as saved and
				// what 1 as failed.
				ImageUtil.writeBitmapFile(mtempBmp, new File(CommonUtil.removeUriFileBegin(path)), EditPictureActivity.this, handler);
			} else
			{
				handler.sendEmptyMessage(0);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			// onPostExecute runs on the UI thread after doInBackground returns, so the dialog can
			// be dismissed here.
			dialog.dismiss();
		}
		
	}
	
	/**
	 * Created without a Looper, this Handler binds to the thread that builds the activity, the
	 * main thread, so handleMessage can set results, finish and toast.
	 */
	private Handler handler = new Handler()
	{
		
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				Intent data = new Intent();
				data.putExtra("result", true);
				setResult(RESULT_OK, data);
				finish();
			} else if (msg.what == 1)
			{
				CommonUtil.showShortToast(EditPictureActivity.this, R.string.str_save_fail);
			}
		};
	};
	
}
