/*
 * Lists CityGlobal areas by name in a ListView and marks each entry whose isChecked flag is set
 * with a visible left line and a different text colour. The checked state lives in the data items,
 * so to move the mark, callers change the items and refresh the list.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;

import java.util.List;

public class GlobalThridLeftAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Kept so getView can look up colour resources.
	 */
	private Context context;
	private List<CityGlobal> data;

	public GlobalThridLeftAdapter(Context context, List<CityGlobal> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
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
		GlobalThridViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_global_thrid_city, null);
			holder = new GlobalThridViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GlobalThridViewHolder) convertView.getTag();
		}
		CityGlobal da = data.get(position);

		// Defaults are reset on every call because rows are recycled; without this, a row reused
		// from a checked item would keep its left line and colour.
		holder.leftLine.setVisibility(View.GONE);
		holder.tvThridName.setTextColor(context.getResources().getColor(R.color.text_gray9));
		if (da != null) {
			holder.tvThridName.setText(da.getName());
			if (da.isChecked()) {
				holder.leftLine.setVisibility(View.VISIBLE);
				holder.tvThridName.setTextColor(context.getResources().getColor(R.color.text_gray6));
			}
		}

		return convertView;
	}

	class GlobalThridViewHolder {
		public TextView tvThridName;
		public View line;
		public View leftLine;

		public GlobalThridViewHolder(View v) {
			tvThridName = (TextView) v.findViewById(R.id.global_choice_thrid_area);
			line = v.findViewById(R.id.global_choice_thrid_line);
			leftLine = v.findViewById(R.id.global_choice_thrid_left_line);

		}
	}

}
