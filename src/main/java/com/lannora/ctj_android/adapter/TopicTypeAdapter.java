/*
 * Shows each question type name as the label of a button in a list.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lannora.ctj_android.R;

/**
 * 消除错题---题型adapter
 */
public class TopicTypeAdapter extends ListAdapter<String> {

	public TopicTypeAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_eliminate_topic_type, null);
		}
		// Only the label is set; this adapter sets no click listener on the button.
		Button bt_select_topic = (Button) view.findViewById(R.id.bt_select_topic);
		bt_select_topic.setText(list.get(position));
		return view;
	}

}
