/*
 * Lists the questions of one exam or practice under a header row with score, rank and date.
 * getCount adds the header, so position 0 is the header and position n shows list item n-1,
 * numbered n. When the checkbox flag is on, each question row has a checkbox. Its state is stored
 * on the row's bean and reported to CheckChangedListener; otherwise the box is hidden.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.SubjectTypeItemBean;

/**
 * 考试(练习)展开后的题目列表adapter：第0行为成绩、名次和日期，第n行为第n道题
 */
public class SubjectItemAdapter extends ListAdapter<SubjectTypeItemBean> {

	/**
	 * Fixed at construction; it decides for every question row whether the checkbox shows.
	 */
	private boolean isShowCheckbox;
	private CheckChangedListener listener;
	private String score;
	private String rank;
	private String date;

	public interface CheckChangedListener {
		void changedListener(boolean isChecked);
	}

	public SubjectItemAdapter(Activity activity, boolean isShowCheckbox, CheckChangedListener listener,
			String score, String rank, String date) {
		super(activity);
		this.isShowCheckbox = isShowCheckbox;
		this.listener = listener;
		this.score = score;
		this.rank = rank;
		this.date = date;
	}

	/**
	 * 题目数加一个头部行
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
			view = inflater.inflate(R.layout.item_item_type, null);

			holder = new ViewHolder();
			holder.rl_first = (RelativeLayout) view.findViewById(R.id.rl_first);
			holder.tv_score = (TextView) view.findViewById(R.id.tv_score);
			holder.tv_date = (TextView) view.findViewById(R.id.tv_date);
			holder.ll_not_first = (LinearLayout) view.findViewById(R.id.ll_not_first);
			holder.cb_choose = (CheckBox) view.findViewById(R.id.cb_choose);
			holder.tv_th = (TextView) view.findViewById(R.id.tv_th);
			holder.tv_wrong_reason = (TextView) view.findViewById(R.id.tv_wrong_reason);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		if (position == 0) {
			// 头部：成绩 名次 日期
			holder.rl_first.setVisibility(View.VISIBLE);
			holder.ll_not_first.setVisibility(View.GONE);
			holder.tv_score.setText(score + "  " + rank);
			holder.tv_date.setText(date);
			// Returns early. The question-row views keep their old contents but stay hidden.
			return view;
		}

		// A recycled view may have been the header, so visibility is switched back here.
		holder.rl_first.setVisibility(View.GONE);
		holder.ll_not_first.setVisibility(View.VISIBLE);
		// Shifts past the header: position 1 maps to list index 0 and is labelled "1.".
		final SubjectTypeItemBean bean = list.get(position - 1);
		// 题号和错误描述(类型-来源-重要程度)
		holder.tv_th.setText(position + ".");
		holder.tv_wrong_reason.setText(bean.getRemark());

		// 勾选状态保存在bean中，先去掉监听再恢复勾选状态
		holder.cb_choose.setOnCheckedChangeListener(null);
		if (isShowCheckbox) {
			holder.cb_choose.setVisibility(View.VISIBLE);
			holder.cb_choose.setChecked(bean.isChecked());
			holder.cb_choose.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The bean is updated before the listener runs, so a listener that reads the
					// list sees the new state.
					bean.setChecked(isChecked);
					listener.changedListener(isChecked);
				}
			});
		} else {
			// A hidden box keeps no listener, since it was cleared above.
			holder.cb_choose.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		RelativeLayout rl_first; // 头部
		TextView tv_score; // 成绩和名次
		TextView tv_date; // 日期
		LinearLayout ll_not_first; // 题目行
		CheckBox cb_choose; // 勾选
		TextView tv_th; // 题号
		TextView tv_wrong_reason; // 错误描述
	}

}
