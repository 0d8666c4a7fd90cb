/*
 * Supplies a WebView as the refreshable child that PullToRefreshBase builds through
 * createRefreshableView.
 */
package com.lannora.ctj_android.view.pulltorefreshwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可下拉刷新的WebView
 */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected WebView createRefreshableView(Context context, AttributeSet attrs) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPullDown() {
		// A pull down is allowed only while the page is scrolled to its very top.
		return mRefreshableView.getScrollY() == 0;
	}
}
