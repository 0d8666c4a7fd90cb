/*
 * Shows grade names as plain text rows for a drop-down, reusing recycled views.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannora.ctj_android.R;

/**
 * 年级下拉框adapter
 */
public class SpinnerAdapter extends ListAdapter<String> {

	public SpinnerAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.text_item, null);
		}
		TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
		// The inherited getCount treats a null list as empty, so this runs only while a list is
		// set.
		tv_text.setText(list.get(position));
		return view;
	}

}
