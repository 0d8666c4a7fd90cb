/*
 * Draws one dot per ViewFlow page with the inactive paint, then one active dot whose position
 * follows the flow's horizontal scroll, so it glides between dots during a swipe. The attached
 * ViewFlow calls setViewFlow once and onScrolled on each scroll; these keep currentScroll and
 * flowWidth current and redraw, while onSwitched only redraws. Size, spacing and measured width
 * all derive from radius, with dot centres three radii apart.
 */
package com.lannora.ctj_android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lannora.ctj_android.R;

/**
 * ViewFlow的圆点指示器: 每页一个空心/实心圆点, 当前页的圆点随滑动移动。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * Style 0 means an outlined dot; any other attribute value gives a filled dot.
	 */
	private static final int STYLE_STROKE = 0;

	private float radius;
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewFlow viewFlow;
	private int currentScroll;
	private int flowWidth;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		// Defaults: an opaque white active dot, half-transparent white inactive dots, a radius of
		// 4dp, outlined inactive dots and a filled active dot.
		int activeColor = a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF);
		int inactiveColor = a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88FFFFFF);
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 4 * getResources().getDisplayMetrics().density);
		initPaint(mPaintInactive, inactiveColor, a.getInt(R.styleable.CircleFlowIndicator_inactiveType, STYLE_STROKE));
		initPaint(mPaintActive, activeColor, a.getInt(R.styleable.CircleFlowIndicator_activeType, 1));
		a.recycle();
	}

	private void initPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		paint.setStyle(type == STYLE_STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
	}

	private int getCount() {
		// Zero when no flow is attached or it has no adapter, so nothing is drawn and only padding
		// is measured.
		return viewFlow == null || viewFlow.getAdapter() == null ? 0 : viewFlow.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		float separation = 3 * radius;
		float left = getPaddingLeft() + radius;
		float y = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, y, radius, mPaintInactive);
		}
		if (count > 0) {
			// Scroll becomes dot distance by ratio: with radius 4 (separation 12), a flow 480px
			// wide scrolled to 960 puts the active dot 24px right, on the third dot. Before layout
			// flowWidth is 0, and the dot stays on the first position instead of taking an
			// infinite offset.
			float offset = flowWidth > 0 ? currentScroll * separation / flowWidth : 0;
			canvas.drawCircle(left + offset, y, radius, mPaintActive);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width runs from the first dot's left edge to the last dot's right edge, (count-1)*3r
		// + 2r = count*3r - r, plus padding and 1px to absorb float truncation. resolveSize lets
		// the parent's measure spec limit or override it.
		int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 3 * radius - radius + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		viewFlow = view;
		// getWidth is 0 if the flow has not been laid out yet; onScrolled reads it again on every
		// scroll.
		flowWidth = view.getWidth();
		currentScroll = view.getScrollX();
		invalidate();
	}

	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		currentScroll = h;
		flowWidth = viewFlow.getWidth();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		invalidate();
	}
}
