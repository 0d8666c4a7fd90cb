/*
 * Three-page ViewPager screen. view_1, view_2 and view_3 are inflated once into a list that the
 * adapter attaches and detaches as pages come and go. The three test buttons jump to pages 0, 1
 * and 2, and each page's own button only writes a log line.
 */
package com.lannora.ctj_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.L;

import java.util.ArrayList;

public class MainActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	protected static final String TAG = MainActivity.class.getSimpleName();

	private ViewPager vp_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		vp_content = (ViewPager) findViewById(R.id.vp_content);

		Button btn_test1 = (Button) findViewById(R.id.btn_test1);
		Button btn_test2 = (Button) findViewById(R.id.btn_test2);
		Button btn_test3 = (Button) findViewById(R.id.btn_test3);

		// Shared with the adapter; the index in this list is the pager position, so page 1 is
		// view_2.
		final ArrayList<View> pages = new ArrayList<View>();

		LayoutInflater inflater = LayoutInflater.from(this);
		View view1 = inflater.inflate(R.layout.view_1, null, false);
		Button btn_view1 = (Button) view1.findViewById(R.id.btn_view1);
		pages.add(view1);

		View view2 = inflater.inflate(R.layout.view_2, null, false);
		Button btn_view2 = (Button) view2.findViewById(R.id.btn_view2);
		pages.add(view2);

		View view3 = inflater.inflate(R.layout.view_3, null, false);
		Button btn_view3 = (Button) view3.findViewById(R.id.btn_view3);
		pages.add(view3);

		btn_view1.setOnClickListener(this);
		btn_view2.setOnClickListener(this);
		btn_view3.setOnClickListener(this);
		
		btn_test1.setOnClickListener(this);
		btn_test2.setOnClickListener(this);
		btn_test3.setOnClickListener(this);
		
		vp_content.setOnPageChangeListener(this);
		
		// instantiateItem adds the prebuilt view and returns it as the page key, and
		// isViewFromObject matches by identity. destroyItem removes that same view, so pages are
		// reused, never re-inflated.
		PagerAdapter adapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				L.e(TAG, "PagerAdapter ... destroyItem  position is ::" + position);
				View view = pages.get(position);
				container.removeView(view);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				L.e(TAG, "PagerAdapter ... instantiateItem  position is ::" + position);
				View view = pages.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		};

		vp_content.setAdapter(adapter);
		// Shows the first page on start.
		vp_content.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onClick(View v) {
		// The test buttons select pages 0 to 2; the in-page buttons have no effect beyond logging.
		switch (v.getId()) {
		case R.id.btn_test1:
			L.e(TAG, "onClick btn_test1 is ::" + 0);
			vp_content.setCurrentItem(0);
			break;
		case R.id.btn_test2:
			L.e(TAG, "onClick btn_test1 is ::" + 1);
			vp_content.setCurrentItem(1);
			break;
		case R.id.btn_test3:
			L.e(TAG, "onClick btn_test1 is ::" + 2);
			vp_content.setCurrentItem(2);
			break;
		case R.id.btn_view1:
			L.e(TAG, "onClick btn_view1 is ::" + "");
			break;
		case R.id.btn_view2:
			L.e(TAG, "onClick btn_view2 is ::" + "");
			break;
		case R.id.btn_view3:
			L.e(TAG, "onClick btn_view3 is ::" + "");
			break;
		}
	}

}
