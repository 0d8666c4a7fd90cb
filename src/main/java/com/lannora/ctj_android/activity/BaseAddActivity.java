/*
 * Base screen that lets a user attach photos, taken with the camera or picked from the gallery,
 * plus a text note, shown as a row of thumbnails in ll_photo. The add button opens a PopAddSubject
 * menu, and each choice launches another activity for a result. onActivityResult routes each reply
 * by request code: the camera path runs capture, then crop, then addImageView, while the gallery
 * path goes straight to addImageView. currentImageUri is shared between a launch and its reply, so
 * it must be set before launching. pathList and the thumbnail views stay index-aligned,
 * reBuildImageView restores that after the image viewer removes photos, and deleteMorePic later
 * deletes the removed files.
 */
package com.lannora.ctj_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.dialog.PopAddSubject;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Constant;
import com.lannora.ctj_android.utils.Density;
import com.lannora.ctj_android.utils.ImageLoaderUtil;
import com.lannora.ctj_android.utils.L;

import java.io.File;
import java.util.ArrayList;

/**
 * 展示图片的基类
 * 
 */
public abstract class BaseAddActivity extends BaseActivity{
	protected LinearLayout ll_photo;//展示图片的容器
	private ImageButton ibtn_add;//添加图片
	protected String noteString;//备注信息
	protected ArrayList<String> pathList;//图片的路径信息
	/**
	 * Target file for the capture or crop in progress; set by startTakePic, getAlbumPic and the
	 * gallery menu choice, then read when the result arrives.
	 */
	private Uri currentImageUri;//临时图片Uri
//---本地静态参数开始
	public static final int ALBUMPICREQUESTCODE = 1;//相册获取
	public static final int CROPPICREQUESTCODE = 2;
	public static final int TAKEPICREQUESTCODE = 0;//拍照获取
	public static final int TEXTREQUESTCODE = 3;//标记
	public static final int EDITPICLIST = 99;//编辑图片
	public static final int IMAGVIEWTAGPOSTION = 2;//图片的tag位置
	private ArrayList<String> hasDeleteList;//删除的图片
	private PopAddSubject popWindow;//pop_window 添加ISSUE
	public static final String STRINGLIST = "string_list";
	
//---本地静态参数结束
	@Override
	public void onClick(View v) {
		if(v == ibtn_add){//添加图片
			//如果已有6张及以上，取消下列操作
			if(pathList != null && pathList.size()>Constant.MAXHANDPICSIZE){
				CommonUtil.showShortToast(this, getString(R.string.max_photo)+Constant.MAXHANDPICSIZE+"\ufffd\ufffd");
				return;
			}
			// The menu is created once and reused on later clicks; its callbacks start a capture,
			// a gallery pick with no size limit (0, 0), or note entry.
			if(popWindow == null){//创建Pop_window
				popWindow = new PopAddSubject(this) {
					@Override
					public void setTakePicListener() {
						startTakePic();
					}
					@Override
					public void setGetPicListener() {
						//相册获取照片
						cropImageUriFromAlbum(currentImageUri = Uri.parse(CTJApp.IMAGEFILEPATH + CommonUtil.getRadomPicName()), 0, 0, ALBUMPICREQUESTCODE);	
					}
					@Override
					public void setTextListener() {
						getText();
					}
				};
			}
			popWindow.show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, so no view is added and currentImageUri keeps
		// its value.
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case CROPPICREQUESTCODE://剪切照相返回
			case ALBUMPICREQUESTCODE://相册获取照片剪切返回
				addImageView(currentImageUri.toString());
				break;
			case TAKEPICREQUESTCODE://拍照返回
				//剪切拍照图片
				cropImageUriFromTakePic(currentImageUri, 0, 0, CROPPICREQUESTCODE);
				break;
			case TEXTREQUESTCODE://文本输入（备注）返回
				noteString = data.getStringExtra("text_input");
				break;
			case EDITPICLIST://编辑图片完成返回
				reBuildImageView(data.getStringArrayListExtra("real_Path_list"));
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 添加ImageView并加载到容器
	 * @param path
	 */
	protected void addImageView(String path){
		L.v("---->>show path:"+path);
		final ImageView iv_new = new ImageView(this);
		//加载图片
		ImageLoaderUtil.getInstance().displayImage(path, iv_new);
		//设置大小
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Density.of(40), Density.of(40));
		params.leftMargin = Density.of(8);
		//设置缩放
		iv_new.setScaleType(ImageView.ScaleType.FIT_XY);
		// Inserts before the container's last child, which reBuildImageView also skips; with only
		// that child present the count is 1, so the first photo goes to index 0 and the next to
		// index 1.
		int bitmapPosition = ll_photo.getChildCount() - 1;//索引
		//插入图片到布局
		ll_photo.addView(iv_new, bitmapPosition, params);
		//设置点击事件（展示图片）
		iv_new.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseAddActivity.this,ImageViewActivity.class);
				intent.putStringArrayListExtra("real_Path_list", pathList);
				// The tag is read at click time, so it reflects any renumbering done by
				// reBuildImageView.
				intent.putExtra("position", (Integer)iv_new.getTag());
				startActivityForResult(intent, EDITPICLIST);
			}
		});
		//返回列表中插入图片url
		if(pathList == null)
			pathList = new ArrayList<String>();
		// Uses the same index as the view, keeping pathList.get(i) paired with child i and tag i.
		pathList.add(bitmapPosition,path);
		iv_new.setTag(bitmapPosition);
	}
	/**
	 * 编辑完图片后重建
	 */
	private void reBuildImageView(ArrayList<String> pathStrings){
		// Only removals are expected from the viewer, so an equal size is treated as no change.
		if(pathStrings.size() == pathList.size())//未发生变化，返回
			return;
		if(hasDeleteList == null){
			hasDeleteList = new ArrayList<String>();
		}
		//删除的图片
		int size = ll_photo.getChildCount();
		// Walks backwards from the last photo view so a removal never shifts the indexes still to
		// visit; paths [a,b,c] returned as [a,c] remove index 1 only.
		for (int i = size-2;i>=0;i--) {
			if(!pathStrings.contains(pathList.get(i))){
				hasDeleteList.add(pathList.get(i));
				ll_photo.removeViewAt(i);
			}
		}
		size = ll_photo.getChildCount();
		// Renumbers the tags 0..n-1 so later clicks send the right position; the returned list
		// then replaces pathList and matches the new view order.
		for (int i = 0;i<size-1;i++) {
			ll_photo.getChildAt(i).setTag(i);//重新标位
		}
		pathList = pathStrings;
	}
	/**
	 * 删除图片文件
	 */
	protected void deleteMorePic(){
		if(hasDeleteList != null){
			for (String temp : hasDeleteList) {
				// Paths are kept as URI strings, so the URI prefix is stripped to get a file path.
				new File(CommonUtil.removeUriFileBegin(temp)).delete();
			}
		}
	}
	/**
	 * 剪切拍照后的照片文件
	 * @param uri
	 */
	protected void cropImageUriFromTakePic(Uri uri,int outputX,int outputY,int requestCode){
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Size extras are added only when both values are non-zero; otherwise the crop keeps its
		// default size.
		if(outputX != 0 && outputY != 0){
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		// Output is written to the given URI rather than returned as data in the result intent.
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * 剪切相册图片，默认原图片大小
	 * @param uri
	 */
	protected void cropImageUriFromAlbum(Uri uri,int outputX,int outputY,int requestCode){
		// Gallery pick with crop extras; the chosen image is written to uri, and the reply comes
		// back under requestCode.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		if(outputX != 0 && outputY != 0){
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
		}
		intent.putExtra("return-data", false);
		intent.putExtra("output", uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent,requestCode);
	}
	/**
	 * 开始拍照
	 */
	protected void startTakePic(){
		//添加图片
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");  
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				currentImageUri = Uri.parse(CTJApp.IMAGEFILEPATH + CommonUtil.getRadomPicName()));
		startActivityForResult(intent, TAKEPICREQUESTCODE);
	}
	/**
	 * 
	 * @Title: getAlbumPic
	 * @Description: 从相册获取图片
	 * @return void 返回类型
	 */
	public void getAlbumPic(){
		// Unlike the menu's gallery choice, this asks for an 800 by 800 output.
		cropImageUriFromAlbum(currentImageUri = Uri.parse(CTJApp.IMAGEFILEPATH + CommonUtil.getRadomPicName()), 800, 800, ALBUMPICREQUESTCODE);
	}
	
	@Override
	protected void findView() {
		ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
		ibtn_add = (ImageButton) findViewById(R.id.ibtn_add);
	}

	@Override
	protected void setListener() {
		ibtn_add.setOnClickListener(this);
	}
	/**
	 * 编辑文本
	 */
	protected void getText() {
		Intent intent = new Intent(this,TextInputActivity.class);
		startActivityForResult(intent, TEXTREQUESTCODE);
	}
}
