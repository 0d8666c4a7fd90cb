/*
 * Stand-in for the SlidingMenu library (jfeinstein10, old package com.slidingmenu.lib), which no registry serves.
 * A small working version of what the app calls: a menu (the behind view) lies under the content (the above view);
 * toggle() slides the content to the left to show the menu on the right, and back. A swipe from the content's
 * right edge opens the menu, a tap on the strip of content left showing closes it.
 */
package com.slidingmenu.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlidingMenu extends FrameLayout {

	/** the menu opens from the right */
	public static final int RIGHT = 1;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private final Scroller mScroller;
	private final Paint mFadePaint = new Paint();
	private final int mTouchSlop;
	private final int mEdgeWidth;

	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private float mFadeDegree;
	private boolean mMenuShowing;
	/** how far the content is moved aside, in px */
	private int mAboveX;
	private float mDownX;
	private boolean mEdgeDown;
	private boolean mSwiped;
	private boolean mCloseOnUp;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mBehind.setVisibility(View.INVISIBLE);
		mAbove = new FrameLayout(context);
		// 内容层不透明且吃掉落在它上面的触摸, 下面的菜单不会被误点
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		mAbove.setBackgroundDrawable(a.getDrawable(0));
		a.recycle();
		mAbove.setClickable(true);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mEdgeWidth = (int) (32 * getResources().getDisplayMetrics().density);
	}

	/** the content (above view) */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** the menu (behind view) */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** the menu opens from the right, the one mode the app sets */
	public void setMode(int mode) {
	}

	/** how much of the content stays in sight while the menu shows */
	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		updateBehindBounds();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/** how dark the menu is while it slides in, 0..1 */
	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/** a swipe opens the menu from the content's edge only, the one touch mode the app sets */
	public void setTouchModeAbove(int mode) {
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		slideTo(targetX());
	}

	private void showContent() {
		mMenuShowing = false;
		slideTo(0);
	}

	private void updateBehindBounds() {
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		lp.leftMargin = mBehindOffset;
		mBehind.setLayoutParams(lp);
	}

	/** where the content rests in the current state (0 before the first layout) */
	private int targetX() {
		if (!mMenuShowing || getWidth() == 0) {
			return 0;
		}
		return mBehindOffset - getWidth();
	}

	private void slideTo(int x) {
		removeCallbacks(mSlideStep);
		mScroller.abortAnimation();
		mScroller.startScroll(mAboveX, 0, x - mAboveX, 0, 250);
		post(mSlideStep);
	}

	/** one frame of the slide; the menu is hidden once the content is back in place */
	private final Runnable mSlideStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				setAboveX(mScroller.getCurrX());
				postDelayed(this, 16);
			} else {
				// 滑动中才有了宽度时, 落到最终位置
				setAboveX(targetX());
				if (!mMenuShowing) {
					mBehind.setVisibility(View.INVISIBLE);
				}
			}
		}
	};

	private void setAboveX(int x) {
		mAbove.offsetLeftAndRight(x - mAboveX);
		mAboveX = x;
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mScroller.isFinished()) {
			mAboveX = targetX();
		}
		mAbove.offsetLeftAndRight(mAboveX);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAboveX == 0) {
			return;
		}
		// 内容层的边: 菜单在它外侧露出, 阴影画在边上
		int edge = getWidth() + mAboveX;
		float open = Math.abs(mAboveX) / (float) Math.max(1, getWidth() - mBehindOffset);
		int alpha = (int) (255 * mFadeDegree * (1 - Math.min(1, open)));
		if (alpha > 0) {
			mFadePaint.setColor(Color.argb(alpha, 0, 0, 0));
			canvas.drawRect(edge, 0, getWidth(), getHeight(), mFadePaint);
		}
		if (mShadowDrawable != null && mShadowWidth > 0) {
			mShadowDrawable.setBounds(edge, 0, edge + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
	}

	/** is x on the part of the content in sight */
	private boolean onContent(float x) {
		return x < getWidth() + mAboveX;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mSwiped = false;
			mCloseOnUp = mMenuShowing && onContent(mDownX);
			mEdgeDown = !mMenuShowing && mDownX > getWidth() - mEdgeWidth;
			return mCloseOnUp;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (mEdgeDown && dx < -mTouchSlop) {
				mEdgeDown = false;
				mSwiped = true;
				showMenu();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mCloseOnUp) {
			// 拦下的边缘滑动已打开菜单, 余下的事件吃掉
			return mSwiped;
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			mCloseOnUp = false;
			showContent();
		}
		return true;
	}
}
