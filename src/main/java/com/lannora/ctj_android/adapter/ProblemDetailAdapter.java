/*
 * Pages through a caller-supplied list of prebuilt views, one per image. instantiateItem loads the
 * image at the same index of imageList into the view's iv_image and adds the view to the pager,
 * and destroyItem removes that view again. Views and images are matched by index, so imageList
 * needs at least as many entries as views. A tap on an image reports the image view, its position
 * and the resolved URL to the listener.
 */
package com.lannora.ctj_android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.TopicAnswerBean;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.ImageLoaderUtil;
import com.lannora.ctj_android.utils.Preference;

import java.util.List;

/**
 * 初测试题---试题详情图片适配器
 *
 */
public class ProblemDetailAdapter extends PagerAdapter {

	private List<View> views;
	private List<TopicAnswerBean.ImageItem> imageList;
	private Context context;
	private String ipAddress ;
	private String port ;

	private ItemOnClickListener onClickListener;
	
	public interface ItemOnClickListener{
		void onClick(View view,int position,String imageUrl);
	}
	
	public ProblemDetailAdapter(Context context, List<View> views, List<TopicAnswerBean.ImageItem> imageList,ItemOnClickListener onClickListener) {
		this.views = views;
		this.imageList = imageList;
		this.context = context;
		ipAddress = Preference.getString("IPADDRESS", context.getString(R.string.ipaddress));
		port = Preference.getString("PORT", context.getString(R.string.port));
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {

		// A null views list gives an empty pager.
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View v = views.get(position);
		container.removeView(v);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = views.get(position);
		final ImageView iv_image = (ImageView) v.findViewById(R.id.iv_image);
		
		// The URL is computed once per instantiation and shared by the loader and the tap
		// callback, so both use the same address.
		final String imgUri = CommonUtil.getImageUrl(context, imageList.get(position).getImageUrl());

		ImageLoaderUtil.getInstance().displayImage(imgUri, iv_image);
		
		iv_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onClickListener.onClick(iv_image, position, imgUri);
				
			}
		});
		container.addView(v);
		return v;
	}
}
