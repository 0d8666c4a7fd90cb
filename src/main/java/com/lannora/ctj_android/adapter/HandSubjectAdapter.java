/*
 * Lists subjects as buttons to pick one from, drawing the selected row as white text on the button
 * background and the others as black on white. setSelectedItem(String) finds a subject's position
 * by ID and passes it to the base class's setSelectedItem(int), which redraws the list.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.Subject;

/**
 * 录题---科目选择adapter
 */
public class HandSubjectAdapter extends ListAdapter<Subject> {

	public HandSubjectAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_hand_subject, null);
		}
		TextView tv_subject = (TextView) view.findViewById(R.id.tv_subject);
		tv_subject.setText(list.get(position).getSubjectName());

		if (selectedItem == position) {
			// 选中状态
			tv_subject.setTextColor(Color.WHITE);
			tv_subject.setBackgroundResource(R.drawable.selector_button);
		} else {
			// 非选中状态
			tv_subject.setTextColor(Color.BLACK);
			tv_subject.setBackgroundResource(R.drawable.selector_white_button);
		}
		return view;
	}

	/**
	 * 按科目ID设置选中项
	 * 
	 * @param subjectId
	 *            科目ID
	 * @return 选中项的位置，没有找到时为原来的选中项
	 */
	public int setSelectedItem(String subjectId) {
		// Linear search where the first matching ID wins. With no match or an empty list,
		// selectedItem keeps its old value, for example -1 if nothing was chosen yet.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (list.get(i).getSubjectId().equals(subjectId)) {
				setSelectedItem(i);
				break;
			}
		}
		return selectedItem;
	}

}
