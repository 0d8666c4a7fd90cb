/*
 * Shows the pictures of a question's topics in a flow view, one per Topic. Each image ID is turned
 * into an address with CommonUtil.getImageUrl and loaded through ImageLoaderUtil.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.Topic;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.ImageLoaderUtil;

/**
 * 试题详情---题目(答案)图片adapter(ViewFlow)
 */
public class TopicFlowAdapter extends ListAdapter<Topic> {

	public TopicFlowAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.item_problem_detail_gallery, null);
		}
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		// Built on every bind, so a recycled page shows its current topic's image.
		String url = CommonUtil.getImageUrl(activity, list.get(position).getImageId());
		ImageLoaderUtil.getInstance().displayImage(url, iv_image);
		return view;
	}

}
