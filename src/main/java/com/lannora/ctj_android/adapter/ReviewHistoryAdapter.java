/*
 * Lists past reviews with a title and a question count. Each row holds its content plus a delete
 * button whose width comes from the constructor. Tapping delete passes the row view and its
 * position to ControlListener, which does the removal. Rows are recycled through a ViewHolder kept
 * as the view's tag.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.ReviewHisBean;

/**
 * 复习记录adapter，左滑显示删除按钮
 */
public class ReviewHistoryAdapter extends ListAdapter<ReviewHisBean> {

	private ControlListener controlListener;
	// 侧滑删除按钮的宽度
	private int mRightWidth = 0;

	public interface ControlListener {
		void onDeleteItemClick(View v, int position);
	}

	public ReviewHistoryAdapter(Activity activity, int rightWidth, ControlListener controlListener) {
		super(activity);
		this.mRightWidth = rightWidth;
		this.controlListener = controlListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_review_history, null);

			holder = new ViewHolder();
			holder.item_left = (LinearLayout) view.findViewById(R.id.item_left);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_total = (TextView) view.findViewById(R.id.tv_total);
			holder.btn_del = (Button) view.findViewById(R.id.btn_del);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// A final copy of the row, so the click listener below can pass the row out.
		final View tempView = view;
		// 左边内容占满一行，删除按钮在右边屏幕外
		holder.item_left.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The width is the constructor's rightWidth. The height is the button_height dimension,
		// which getDimension converts to pixels and the cast truncates to int.
		holder.btn_del.setLayoutParams(new LinearLayout.LayoutParams(
				mRightWidth, (int) activity.getResources().getDimension(R.dimen.button_height)));
		// Rebound on every bind, so a recycled row reports its current position and view, not the
		// ones it was first built for.
		holder.btn_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controlListener.onDeleteItemClick(tempView, position);
			}
		});

		ReviewHisBean bean = list.get(position);
		holder.tv_title.setText(bean.getTestSubject());
		// Appends the suffix to reserver4; a null value would show as "null道题".
		holder.tv_total.setText(bean.getReserver4() + "道题");
		return view;
	}

	class ViewHolder {
		LinearLayout item_left;
		TextView tv_title; // 考试名称
		TextView tv_total; // 题目数量
		Button btn_del; // 删除
	}

}
