/*
 * Shows a list of strings, one TextView row each, and reuses rows passed in as convertView. The
 * list is held by reference, so whoever owns it refills it and calls notifyDataSetChanged to show
 * the new items.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;

import java.util.List;

/**
 * 筛选弹窗的选项列表：每行一项文字，data 由 FiltraActivity 换装后刷新
 */
public class PopItemAdapter extends BaseAdapter {

	private List<String> data;
	private LayoutInflater inflater;

	public PopItemAdapter(Context context, List<String> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; recycled rows just get the new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_pop_select_text, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_pop_item)).setText(data.get(position));
		return convertView;
	}
}
