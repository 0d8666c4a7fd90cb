/*
 * Base for the list adapters. It holds the activity, a LayoutInflater built from it, the item list
 * and the selected position. Setting the list or the selection calls notifyDataSetChanged, so
 * subclasses supply only getView and read list and selectedItem.
 */
package com.lannora.ctj_android.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表adapter基类：数据列表和选中项
 */
public abstract class ListAdapter<T> extends BaseAdapter {

	protected Activity activity;
	protected LayoutInflater inflater;
	protected List<T> list;
	// 选中项，-1表示没有选中
	protected int selectedItem = -1;

	public ListAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
	}

	/**
	 * 设置数据并刷新界面，list可以为null
	 */
	public void setList(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	/**
	 * 设置选中项并刷新界面
	 */
	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
		notifyDataSetChanged();
	}

	public int getSelectedItem() {
		return selectedItem;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so setList(null) shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the ID, so an item's ID changes when the list changes.
		return position;
	}

}
