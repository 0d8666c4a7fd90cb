package com.lannora.ctj_android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lannora.ctj_android.utils.EditImage;

import java.util.ArrayList;

/**
 * 裁剪图片控件: 居中显示图片, 其上的选框(HighlightView)可拖动、拉伸; 点选框的删除按钮交给监听决定是否删除
 */
public class CropImageView extends ImageView {

	/**
	 * 状态: 0 裁剪(可操作选框), 其他值不响应触摸
	 */
	public static final int STATE_CROP = 0;

	public ArrayList<HighlightView> mHighlightViews = new ArrayList<HighlightView>();
	private HighlightView mMotionHighlightView;
	private int mMotionEdge;
	private float mLastX, mLastY;
	private int mState = STATE_CROP;
	private EditImage mEditImage;
	private HighlightViewRemoveListener mRemoveListener;

	/**
	 * 点击选框删除按钮的监听
	 */
	public interface HighlightViewRemoveListener {
		void removeListener(HighlightView hv);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示图片, 按控件大小居中缩放(选框随之换算)
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		setScaleType(ScaleType.FIT_CENTER);
		setImageBitmap(bitmap);
	}

	public void setEditImage(EditImage editImage) {
		mEditImage = editImage;
	}

	public void setState(int state) {
		mState = state;
	}

	public void setHighlightViewRemoveListener(HighlightViewRemoveListener listener) {
		mRemoveListener = listener;
	}

	public void add(HighlightView hv) {
		mHighlightViews.add(hv);
		invalidate();
	}

	public void remove(HighlightView hv) {
		mHighlightViews.remove(hv);
		invalidate();
	}

	public void hideHighlightView() {
		for (HighlightView hv : mHighlightViews) {
			hv.setHidden(true);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (HighlightView hv : mHighlightViews) {
			hv.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mState != STATE_CROP || (mEditImage != null && mEditImage.mSaving)) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 后加的选框画在上层, 先判断
			for (int i = mHighlightViews.size() - 1; i >= 0; i--) {
				HighlightView hv = mHighlightViews.get(i);
				int edge = hv.getHit(event.getX(), event.getY());
				if (edge == HighlightView.REMOVE) {
					if (mRemoveListener != null) {
						mRemoveListener.removeListener(hv);
					}
					return true;
				}
				if (edge != HighlightView.NONE) {
					mMotionHighlightView = hv;
					mMotionEdge = edge;
					mLastX = event.getX();
					mLastY = event.getY();
					return true;
				}
			}
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mMotionHighlightView != null) {
				mMotionHighlightView.handleMotion(mMotionEdge, event.getX() - mLastX, event.getY() - mLastY);
				mLastX = event.getX();
				mLastY = event.getY();
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMotionHighlightView = null;
			return true;
		}
		return true;
	}
}
