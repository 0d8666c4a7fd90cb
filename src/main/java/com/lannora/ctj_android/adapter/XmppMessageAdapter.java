/*
 * Lists pushed messages with their received time and content. The initial list is passed to the
 * constructor and set through setList, so the first draw already has data. Rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannora.ctj_android.R;
import com.lannora.ctj_android.bean.XmppMessage;

import java.util.List;

/**
 * 推送消息adapter
 */
public class XmppMessageAdapter extends ListAdapter<XmppMessage> {

	public XmppMessageAdapter(Activity activity, List<XmppMessage> list) {
		super(activity);
		// setList also calls notifyDataSetChanged. A null list is allowed and shows no rows.
		setList(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_xmppmessage, null);

			holder = new ViewHolder();
			holder.tv_datetime = (TextView) view.findViewById(R.id.tv_datetime);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		XmppMessage message = list.get(position);
		// Time and content are shown as stored, with no formatting.
		holder.tv_datetime.setText(message.getReceiverTime());
		holder.tv_content.setText(message.getContent());
		return view;
	}

	class ViewHolder {
		TextView tv_datetime; // 接收时间
		TextView tv_content; // 消息内容
	}

}
