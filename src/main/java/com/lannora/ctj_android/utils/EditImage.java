/*
 * Manages the coloured selection boxes on a CropImageView and turns them into image files. crop
 * adds one HighlightView per requested colour, reusing a box position remembered by saveLocation
 * if it still fits the image and otherwise placing it in an even horizontal band. cropAndSave then
 * cuts each box out of the bitmap in the view's box order and writes it as a JPEG. saveLocation
 * reads the view's current boxes, so it must run while they still exist for the positions to reach
 * the next crop call.
 */
package com.lannora.ctj_android.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.SparseArray;

import com.lannora.ctj_android.CTJApp;
import com.lannora.ctj_android.R;
import com.lannora.ctj_android.view.CropImageView;
import com.lannora.ctj_android.view.HighlightView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 图片编辑: 在CropImageView上添加选框, 旋转, 按选框裁剪并保存
 */
public class EditImage {

	/**
	 * 正在重置(选框已清除), 此时选框不响应触摸
	 */
	public boolean mSaving;
	private CropImageView mImageView;
	// saveLocation保存的选框位置, 以选框颜色为键, 下次crop时使用
	private SparseArray<RectF> mSavedRects = new SparseArray<RectF>();

	public EditImage(Activity activity, CropImageView imageView, Bitmap bitmap) {
		mImageView = imageView;
	}

	/**
	 * 添加count个选框, 颜色依次取自recColorIds; 已保存过位置的颜色沿用原位置,
	 * 新选框按个数把图片上下等分, 各占一份的中间部分
	 */
	public void crop(Bitmap bitmap, int count, List<Integer> recColorIds) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Rect imageRect = new Rect(0, 0, width, height);
		for (int i = 0; i < count; i++) {
			// recColorIds must hold at least count entries; the colour id both tints the box and
			// keys the remembered position.
			int colorId = recColorIds.get(i);
			RectF rect = mSavedRects.get(colorId);
			// A remembered box is dropped if it is not fully inside the image, for example after a
			// rotation swaps width and height.
			if (rect == null || !new RectF(imageRect).contains(rect)) {
				// Example: height 1000 and count 2 give a band of 500; box 0 spans y 50 to 450 and
				// box 1 spans y 550 to 950, both from 10% to 90% of the width.
				float band = (float) height / count;
				rect = new RectF(width * 0.1f, band * (i + 0.1f), width * 0.9f, band * (i + 0.9f));
			}
			mImageView.add(new HighlightView(mImageView, imageRect, rect, colorId));
		}
		// Cleared after use, so remembered positions apply to one crop call only.
		mSavedRects.clear();
	}

	public Bitmap rotate(Bitmap bitmap, float degrees) {
		return ImageUtil.rotate(bitmap, (int) degrees);
	}

	/**
	 * 保存当前选框位置
	 */
	public void saveLocation() {
		mSavedRects.clear();
		for (HighlightView hv : mImageView.mHighlightViews) {
			// The rect is copied, so later dragging of the box does not change the remembered
			// position. Boxes sharing a colour keep only the last box's position.
			mSavedRects.put(hv.getRecColorId(), new RectF(hv.getCropRect()));
		}
	}

	/**
	 * 按选框顺序裁剪图片, 存为JPEG(题目以T、答案以A开头)到图片目录, 返回文件路径
	 */
	public ArrayList<String> cropAndSave(Bitmap bitmap) throws IOException {
		ArrayList<String> paths = new ArrayList<String>();
		File dir = new File(CTJApp.IMAGEPATH);
		dir.mkdirs();
		for (HighlightView hv : mImageView.mHighlightViews) {
			Rect r = new Rect();
			// round turns the float box into whole pixels; the box must lie inside the bitmap for
			// createBitmap to accept it.
			hv.getCropRect().round(r);
			Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
			// The answer colour gets the answer prefix, and every other colour gets the error
			// prefix.
			String begin = hv.getRecColorId() == R.color.answer_rec ? Constant.ANSWERBEGIN : Constant.ERRORBEGIN;
			File file = new File(dir, begin + System.currentTimeMillis() + "_" + new Random().nextInt(100000) + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			boolean saved = cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			// createBitmap can return the source itself when the box covers the whole image, and
			// the source must not be recycled here.
			if (cropped != bitmap) {
				cropped.recycle();
			}
			// Checked only after the stream is closed and the crop recycled; files written for
			// earlier boxes stay on disk.
			if (!saved) {
				throw new IOException("save failed: " + file);
			}
			paths.add(file.getAbsolutePath());
		}
		return paths;
	}
}
