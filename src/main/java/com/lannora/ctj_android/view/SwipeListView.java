package com.lannora.ctj_android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.lannora.ctj_android.R;

/**
 * 可左滑删除的ListView。每行(见adapter)是item_left(与列表同宽)加宽度为right_width的删除按钮,
 * 左滑一行即把该行内容左移right_width露出删除按钮; 右滑或按到其他行时收回。
 * 竖向滚动和点击行不受影响。
 */
public class SwipeListView extends ListView {

	private int mRightViewWidth;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/** null: 方向未定 */
	private Boolean mIsHorizontal;
	/** 当前按住的行 */
	private View mCurrentItemView;
	/** 已露出删除按钮的行 */
	private View mShownItemView;
	/** 本次手势只用来收回已露出的行 */
	private boolean mClosing;
	/** 横滑开始时已取消列表自身对本次手势的处理 */
	private boolean mListCancelled;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.swipelistviewstyle);
		mRightViewWidth = (int) a.getDimension(R.styleable.swipelistviewstyle_right_width,
				80 * getResources().getDisplayMetrics().density);
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 删除按钮的宽度(px)
	 */
	public int getRightViewWidth() {
		return mRightViewWidth;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mIsHorizontal = null;
			mListCancelled = false;
			int position = pointToPosition((int) mDownX, (int) mDownY);
			mCurrentItemView = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
			mClosing = mShownItemView != null && mShownItemView != mCurrentItemView;
			if (mClosing) {
				// 按到其他行: 先收回已露出的行, 这次手势不再传给行
				hideRight(mShownItemView);
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalMove(ev) && mCurrentItemView != null) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (mClosing) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mClosing = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_MOVE) {
			isHorizontalMove(ev);
		}
		if (mIsHorizontal == null || !mIsHorizontal || mCurrentItemView == null) {
			return super.onTouchEvent(ev);
		}
		if (!mListCancelled) {
			// 列表已开始处理按下, 取消它以免当成点击或滚动
			mListCancelled = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		int start = mCurrentItemView == mShownItemView ? mRightViewWidth : 0;
		int x = start - (int) (ev.getX() - mDownX);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			mCurrentItemView.scrollTo(Math.max(0, Math.min(mRightViewWidth, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (x > mRightViewWidth / 2) {
				mCurrentItemView.scrollTo(mRightViewWidth, 0);
				mShownItemView = mCurrentItemView;
			} else {
				hideRight(mCurrentItemView);
			}
			break;
		}
		return true;
	}

	/**
	 * 判断手势方向(只判断一次), 横向返回true
	 */
	private boolean isHorizontalMove(MotionEvent ev) {
		if (mIsHorizontal == null) {
			float dx = Math.abs(ev.getX() - mDownX);
			float dy = Math.abs(ev.getY() - mDownY);
			if (dx > mTouchSlop || dy > mTouchSlop) {
				mIsHorizontal = dx > dy;
			}
		}
		return mIsHorizontal != null && mIsHorizontal;
	}

	private void hideRight(View view) {
		view.scrollTo(0, 0);
		if (view == mShownItemView) {
			mShownItemView = null;
		}
	}
}
