/*
 * Binds each source name to a row with a text label and two stacked images, picking the images by
 * comparing the name with fixed strings. The first comparison gets a green icon background and its
 * own icon pair, the others get a gray background, and unmatched names get the resource_other
 * pair. For the row at selectedItem, the backdrop is then swapped for the selected variant of the
 * same pair.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannora.ctj_android.R;

/**
 * 试题来源adapter
 */
public class HandResourceAdapter extends ListAdapter<String> {

	public HandResourceAdapter(Activity activity) {
		super(activity);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_hand_resource, null);

			holder = new ViewHolder();
			holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			holder.iv_icon_bg = (ImageView) view.findViewById(R.id.iv_icon_bg);
			holder.tv_resource = (TextView) view.findViewById(R.id.tv_resource);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}		

		// 数据
		String resource = list.get(position);
		holder.tv_resource.setText(resource);
		
		// The same chain of comparisons is repeated in the selected-state block below, so adding a
		// source means updating both chains.
		if(resource.equals("")) {
			holder.iv_icon.setBackgroundResource(R.drawable.shape_hand_icon_green);
			holder.iv_icon.setImageResource(R.drawable.school_icon);
			holder.iv_icon_bg.setImageResource(R.drawable.school_icon_bg);
		} else {
			holder.iv_icon.setBackgroundResource(R.drawable.shape_hand_icon_gray);
			if(resource.equals("")) {
				holder.iv_icon.setImageResource(R.drawable.teach_company);
				holder.iv_icon_bg.setImageResource(R.drawable.teach_company_bg);
			} else if(resource.equals("\ufffd\ufffd\ufffd\ufffd")) {
				holder.iv_icon.setImageResource(R.drawable.resource_network);
				holder.iv_icon_bg.setImageResource(R.drawable.resource_network_bg);
			} else {
				// Any name that matches none of the fixed strings falls back to the resource_other
				// images.
				holder.iv_icon.setImageResource(R.drawable.resource_other);
				holder.iv_icon_bg.setImageResource(R.drawable.resource_other_bg);
			}
		}
		
		// Only the selected row has its backdrop replaced. Every other row keeps the normal
		// backdrop set above, which also clears a selected look left on a recycled view.
		if (selectedItem == position) {
			// 选中状态
			if(resource.equals("")) {
				holder.iv_icon_bg.setImageResource(R.drawable.school_icon_bg_selected);
			} else {
				if(resource.equals("")) {
					holder.iv_icon_bg.setImageResource(R.drawable.teach_company_bg_selected);
				} else if(resource.equals("\ufffd\ufffd\ufffd\ufffd")) {
					holder.iv_icon_bg.setImageResource(R.drawable.resource_network_bg_selected);
				} else {
					holder.iv_icon_bg.setImageResource(R.drawable.resource_other_bg_selected);
				}
			}
		}
		return view;
	}

	class ViewHolder {
		ImageView iv_icon; // 图标
		ImageView iv_icon_bg; // 图标背景
		TextView tv_resource; // 点击项
	}

}
