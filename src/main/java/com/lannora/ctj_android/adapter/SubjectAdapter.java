/*
 * Fills the home grid with one square cell per subject, showing its name and count, plus a final
 * cell with a plus icon. getCount adds that extra cell, so positions 0 to size-1 are subjects and
 * the last position is the add cell. With a null or empty list the grid shows only the add cell.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.Subject;
import com.lannora.ctj_android.utils.Density;

/**
 * 首页科目adapter，最后一格为添加科目
 */
public class SubjectAdapter extends ListAdapter<Subject> {

	public SubjectAdapter(Activity activity) {
		super(activity);
	}

	/**
	 * 科目数加一个添加格
	 */
	@Override
	public int getCount() {
		return super.getCount() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.subject_item, null);

			holder = new ViewHolder();
			holder.iv_subject_icon = (ImageView) view.findViewById(R.id.iv_subject_icon);
			holder.tv_subject = (TextView) view.findViewById(R.id.tv_subject);
			holder.tv_total = (TextView) view.findViewById(R.id.tv_total);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// The last position is the add cell. For example, with 2 subjects getCount is 3, and
		// position 2 hides both texts.
		if (position == getCount() - 1) {
			// 添加
			holder.iv_subject_icon.setImageResource(R.drawable.plus_icon);
			// A recycled cell may have been either kind, so each branch sets both texts'
			// visibility explicitly.
			holder.tv_subject.setVisibility(View.GONE);
			holder.tv_total.setVisibility(View.GONE);
		} else {
			// 科目名称和错题数
			Subject subject = list.get(position);
			holder.iv_subject_icon.setImageResource(R.drawable.subject);
			holder.tv_subject.setVisibility(View.VISIBLE);
			holder.tv_subject.setText(subject.getSubjectName());
			holder.tv_total.setVisibility(View.VISIBLE);
			holder.tv_total.setText(subject.getSubjectNum());
		}

		// 正方形格子，一行三个
		int width = Density.getSceenWidth() / 3;
		// A third of the screen width by integer division, for example 1080 gives 360. The height
		// equals the width.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
		view.setLayoutParams(params);
		return view;
	}

	class ViewHolder {
		ImageView iv_subject_icon; // 科目图标
		TextView tv_subject; // 科目名称
		TextView tv_total; // 错题数
	}

}
