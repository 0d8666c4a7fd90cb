package com.lannora.ctj_android.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 裁剪选框: 以图片坐标记录区域, 按颜色区分题目框与答案框, 可拖动、拉伸, 右上角为删除按钮
 */
public class HighlightView {

	// 触点位置
	public static final int NONE = 0;
	public static final int GROW_LEFT = 1;
	public static final int GROW_RIGHT = 2;
	public static final int GROW_TOP = 4;
	public static final int GROW_BOTTOM = 8;
	public static final int MOVE = 16;
	public static final int REMOVE = 32;

	private final CropImageView mView;
	// 图片范围与选框区域(图片坐标)
	private final Rect mImageRect;
	private final RectF mCropRect;
	// 选框颜色资源id
	private final int mRecColorId;
	private boolean mHidden;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mClosePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// 手柄半径(px)
	private final float mRadius;

	public HighlightView(CropImageView view, Rect imageRect, RectF cropRect, int recColorId) {
		mView = view;
		mImageRect = imageRect;
		mCropRect = cropRect;
		mRecColorId = recColorId;
		mRadius = 12 * view.getResources().getDisplayMetrics().density;
		mPaint.setColor(view.getResources().getColor(recColorId));
		mPaint.setStrokeWidth(mRadius / 4);
		mClosePaint.setColor(Color.WHITE);
		mClosePaint.setStrokeWidth(mRadius / 4);
	}

	public int getRecColorId() {
		return mRecColorId;
	}

	/** 选框区域(图片坐标) */
	public RectF getCropRect() {
		return mCropRect;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	/** 选框在控件上的位置 */
	private RectF getDrawRect() {
		RectF r = new RectF(mCropRect);
		mView.getImageMatrix().mapRect(r);
		r.offset(mView.getPaddingLeft(), mView.getPaddingTop());
		return r;
	}

	void draw(Canvas canvas) {
		if (mHidden) {
			return;
		}
		RectF r = getDrawRect();
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(r, mPaint);
		// 四边中点的拉伸手柄
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(r.left, r.centerY(), mRadius / 2, mPaint);
		canvas.drawCircle(r.right, r.centerY(), mRadius / 2, mPaint);
		canvas.drawCircle(r.centerX(), r.top, mRadius / 2, mPaint);
		canvas.drawCircle(r.centerX(), r.bottom, mRadius / 2, mPaint);
		// 右上角删除按钮: 圆内一个叉
		canvas.drawCircle(r.right, r.top, mRadius, mPaint);
		float d = mRadius / 2;
		canvas.drawLine(r.right - d, r.top - d, r.right + d, r.top + d, mClosePaint);
		canvas.drawLine(r.right - d, r.top + d, r.right + d, r.top - d, mClosePaint);
	}

	/** 控件坐标(x, y)落在选框的哪一部分 */
	int getHit(float x, float y) {
		if (mHidden) {
			return NONE;
		}
		RectF r = getDrawRect();
		if (Math.hypot(x - r.right, y - r.top) <= mRadius * 1.5f) {
			return REMOVE;
		}
		float slop = mRadius * 1.5f;
		int hit = NONE;
		boolean vertical = y >= r.top - slop && y < r.bottom + slop;
		boolean horizontal = x >= r.left - slop && x < r.right + slop;
		if (vertical && Math.abs(x - r.left) < slop) {
			hit |= GROW_LEFT;
		}
		if (vertical && Math.abs(x - r.right) < slop) {
			hit |= GROW_RIGHT;
		}
		if (horizontal && Math.abs(y - r.top) < slop) {
			hit |= GROW_TOP;
		}
		if (horizontal && Math.abs(y - r.bottom) < slop) {
			hit |= GROW_BOTTOM;
		}
		if (hit == NONE && r.contains(x, y)) {
			hit = MOVE;
		}
		return hit;
	}

	/** 按控件上的位移(dx, dy)移动或拉伸选框, 不超出图片 */
	void handleMotion(int edge, float dx, float dy) {
		Matrix inverse = new Matrix();
		mView.getImageMatrix().invert(inverse);
		float[] delta = { dx, dy };
		inverse.mapVectors(delta);
		dx = delta[0];
		dy = delta[1];
		if (edge == MOVE) {
			dx = Math.max(mImageRect.left - mCropRect.left, Math.min(mImageRect.right - mCropRect.right, dx));
			dy = Math.max(mImageRect.top - mCropRect.top, Math.min(mImageRect.bottom - mCropRect.bottom, dy));
			mCropRect.offset(dx, dy);
			return;
		}
		// 最小边长: 两个手柄宽(图片坐标)
		float min = inverse.mapRadius(mRadius * 4);
		if ((edge & GROW_LEFT) != 0) {
			mCropRect.left = Math.max(mImageRect.left, Math.min(mCropRect.right - min, mCropRect.left + dx));
		}
		if ((edge & GROW_RIGHT) != 0) {
			mCropRect.right = Math.min(mImageRect.right, Math.max(mCropRect.left + min, mCropRect.right + dx));
		}
		if ((edge & GROW_TOP) != 0) {
			mCropRect.top = Math.max(mImageRect.top, Math.min(mCropRect.bottom - min, mCropRect.top + dy));
		}
		if ((edge & GROW_BOTTOM) != 0) {
			mCropRect.bottom = Math.min(mImageRect.bottom, Math.max(mCropRect.top + min, mCropRect.bottom + dy));
		}
	}
}
