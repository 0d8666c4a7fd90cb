/*
 * Shows topics as square image cells. Each bind loads the topic's image through ImageLoaderUtil,
 * from the URL that CommonUtil builds from the image id. The cell is sized to a third of the
 * reported screen width on both sides, so a width of 1080 gives 360 by 360.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.Topic;
import com.lannora.ctj_android.utils.CommonUtil;
import com.lannora.ctj_android.utils.Density;
import com.lannora.ctj_android.utils.ImageLoaderUtil;

/**
 * 图片适配器
 */
public class ImageAdapter extends ListAdapter<Topic> {

	public ImageAdapter(Activity activity) {
		super(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.image_item, null);

			holder = new ViewHolder();

			holder.iv_iamge = (ImageView) view.findViewById(R.id.iv_iamge);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 数据
		final Topic topic = getList().get(position);

		String url = CommonUtil.getImageUrl(activity, topic.getImageId());

		ImageLoaderUtil.getInstance().displayImage(url, holder.iv_iamge);
		
		int width = Density.getSceenWidth()/3;
		// AbsListView.LayoutParams is the params type a list or grid parent expects for its child
		// rows.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, width);
		view.setLayoutParams(params);
		return view;
	}

	class ViewHolder {

		ImageView iv_iamge;// 图片
	}

}
