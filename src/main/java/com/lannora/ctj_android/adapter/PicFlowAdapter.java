/*
 * Shows one image per item from a list of address strings. Each image is loaded through
 * ImageLoaderUtil, and taps on it are reported to the ClickListener given at construction.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.utils.ImageLoaderUtil;

/**
 * 图片浏览adapter(ViewFlow)，数据为图片地址(http或file://)
 */
public class PicFlowAdapter extends ListAdapter<String> {

	private ClickListener listener;

	public interface ClickListener {
		void onClick(View view);
	}

	public PicFlowAdapter(Activity activity, ClickListener listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.pic_flow_item, null);
		}
		final ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
		ImageLoaderUtil.getInstance().displayImage(list.get(position), iv_image);
		// A new listener is set on every bind, so a recycled view reports its own ImageView. The
		// constructor's listener must not be null, or a tap throws.
		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(iv_image);
			}
		});
		return view;
	}

}
