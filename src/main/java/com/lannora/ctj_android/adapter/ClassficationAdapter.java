/*
 * Shows classification names as tappable labels and highlights the row at selectedItem. The
 * position equal to list.size() is drawn as an add button instead of a name. Taps go to the
 * ItemOnClickListner given to the constructor: the add button calls addOnClickListener. Name taps,
 * wired only when canClick was true, set the selection and then call classficationOnClickListener
 * with the position.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lannora.ctj_android.R;

/**
 * 自动巩固---分类adapter
 */
public class ClassficationAdapter extends ListAdapter<String> {

	private boolean canclick;
	private ItemOnClickListner listener;

	public ClassficationAdapter(Activity activity, boolean canClick, ItemOnClickListner listener) {
		super(activity);
		this.canclick = canClick;
		this.listener = listener;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		// A recycled row keeps its holder in the view tag, so the child lookups run only when a
		// row is first inflated.
		if (view == null) {
			view = inflater.inflate(R.layout.item_classficaiton, null);

			holder = new ViewHolder();
			holder.tv_classfication = (TextView) view.findViewById(R.id.tv_classfication);
			holder.ibtn_add = (ImageButton) view.findViewById(R.id.ibtn_add);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 数据
		if (position == list.size()) {
			// 添加
			holder.tv_classfication.setVisibility(View.GONE);
			// Both children get their visibility set on every bind, because a recycled row may
			// last have shown the other case.
			holder.ibtn_add.setVisibility(View.VISIBLE);

			holder.ibtn_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ClassficationAdapter.this.listener.addOnClickListener();

				}
			});
		} else {
			// 数据
			holder.tv_classfication.setVisibility(View.VISIBLE);
			holder.ibtn_add.setVisibility(View.GONE);

			holder.tv_classfication.setText(list.get(position));

			if (canclick) {
				holder.tv_classfication.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 选中
						setSelectedItem(position);

						ClassficationAdapter.this.listener.classficationOnClickListener(position);

					}
				});
			}
		}

		// Text colour and background are reset on every bind, so a recycled row does not keep
		// another row's selected look.
		if (selectedItem == position) {
			// 选中状态
			holder.tv_classfication.setTextColor(Color.WHITE);
			holder.tv_classfication.setBackgroundResource(R.drawable.selector_button);
		} else {
			// 非选中状态
			holder.tv_classfication.setTextColor(Color.BLACK);
			holder.tv_classfication.setBackgroundResource(R.drawable.selector_white_button);
		}
		return view;
	}

	/*
	 * 添加一个分类项
	 */
	public void addClassfication(String classficaiton) {
		// Appends to the backing list and refreshes, which moves the add row down by one position.
		list.add(classficaiton);

		notifyDataSetChanged();
	}

	/**
	 * 设置选中项
	 * 
	 * @param classfition
	 *            选中的分类名称
	 */
	public void setSelectedItem(String classfition) {

		// Selects the first entry equal to the name; for ["A","B","B"] and "B" it selects 1. If
		// nothing matches, the selection is left unchanged, and a null name throws
		// NullPointerException from equals.
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (classfition.equals(list.get(i))) {
				setSelectedItem(i);
				break;
			}
		}

	}

	class ViewHolder {
		TextView tv_classfication;
		ImageButton ibtn_add;
	}

/**
 * Callbacks for the two kinds of tap; each receives at most the position, not the tapped view.
 */
public interface ItemOnClickListner{
	
	public void classficationOnClickListener(int position);
	
	public void  addOnClickListener();
	

}

}
