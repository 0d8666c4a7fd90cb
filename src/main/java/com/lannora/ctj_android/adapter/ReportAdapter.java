/*
 * Draws a review report as numbered cells, one per paper item, colored by each item's test tag.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.PaperContent;

/**
 * 复习报告adapter：每题一格，显示题号，掌握为绿色，未掌握为红色
 */
public class ReportAdapter extends ListAdapter<PaperContent> {

	public ReportAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.report_item, null);
		}
		TextView tv = (TextView) view.findViewById(R.id.tv);
		// Cells are numbered from 1, so position 0 shows "1".
		tv.setText(String.valueOf(position + 1));
		// testTag为"1"表示已掌握
		if ("1".equals(list.get(position).getTestTag())) {
			tv.setBackgroundResource(R.color.green);
		} else {
			// Reached for a null tag or any value other than "1". Putting the literal first in
			// equals keeps a null tag from throwing.
			tv.setBackgroundResource(R.color.red);
		}
		return view;
	}

}
