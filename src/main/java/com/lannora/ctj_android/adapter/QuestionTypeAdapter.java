/*
 * Lists question type names as text rows and gives the selected row a highlight background.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannora.ctj_android.R;

/**
 * 问题类型adapter
 */
public class QuestionTypeAdapter extends ListAdapter<String> {

	public QuestionTypeAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Ignores convertView and inflates a new view for every row. The layout's root must be a
		// TextView for the cast below.
		View view = View.inflate(activity, R.layout.item_question_type, null);

		// 项名称
		TextView tv = (TextView) view;
		tv.setText(list.get(position));
		// 选中状态时背景的转换
		if (selectedItem == position) {
			// 选中项为第一项
			if (position == 0) {
				// Only a selected first row gets the corner-shaped drawable; a selected row
				// further down gets a flat color.
				view.setBackgroundResource(R.drawable.shape_listview_first_corner);
			} else {
				view.setBackgroundResource(R.color.regis_item_pressed);
			}
		} else {
			view.setBackgroundResource(R.color.transparent);
		}
		return view;
	}

}
