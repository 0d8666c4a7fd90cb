/*
 * Shows each paper item's picture in a flow view. The item's image ID is turned into an address
 * with CommonUtil.getImageUrl and loaded through ImageLoaderUtil.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.PaperContent;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.ImageLoaderUtil;

/**
 * 复习详情---试题图片adapter(ViewFlow)
 */
public class ReviewDetailAdapter extends ListAdapter<PaperContent> {

	public ReviewDetailAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.reivew_detail_item, null);
		}
		ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		// Rebuilt on every bind, so a recycled view always loads its current item's image.
		String url = CommonUtil.getImageUrl(activity, list.get(position).getImageId());
		ImageLoaderUtil.getInstance().displayImage(url, iv_image);
		return view;
	}

}
