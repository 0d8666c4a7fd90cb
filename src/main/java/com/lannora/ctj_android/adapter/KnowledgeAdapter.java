/*
 * Shows knowledge point names one per row and highlights the row at selectedItem.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.KnowledgeBean;

/**
 * 题库知识点adapter
 * 
 */
public class KnowledgeAdapter extends ListAdapter<KnowledgeBean> {

	public KnowledgeAdapter(Activity activity) {
		super(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the root of
		// item_question_type must itself be a TextView for the cast below.
		View view = View.inflate(activity,
				R.layout.item_question_type, null);

		// 数据
		TextView tv = (TextView) view;
		// 项名称
		tv.setText(list.get(position).getKnowledgepointName());
		// 选中状态时字体颜色和背景的转换
		if (selectedItem == position) {
			// 选中状态
			// 选中项为第一项
			if (position == 0 && list.size() != 0) {
				// The first row uses its own first-corner drawable when selected, and any other
				// selected row uses the pressed colour.
				view.setBackgroundResource(R.drawable.shape_listview_first_corner);
			} else {
				view.setBackgroundResource(R.color.regis_item_pressed);
			}

		} else {
			// 非选中状态
			view.setBackgroundResource(R.color.transparent);
		}

		return view;
	}

}
