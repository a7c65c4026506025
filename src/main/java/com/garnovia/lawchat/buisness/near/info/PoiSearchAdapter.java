/*
 * Lists map POI results, one row per PoiInfo showing its name and address. The list is held by
 * reference, so the caller changes that list and calls notifyDataSetChanged to refresh.
 */
package com.garnovia.lawchat.buisness.near.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.garnovia.lawchat.R;

import java.util.List;

/**
 * 地点列表：每行显示 POI 名称和地址，data 与 PoiSearchAddressActivity 共用
 */
public class PoiSearchAdapter extends BaseAdapter {

	private List<PoiInfo> data;
	private LayoutInflater inflater;

	public PoiSearchAdapter(Context context, List<PoiInfo> data) {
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
		ViewHolder holder;
		// A newly inflated row stores a ViewHolder in its tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_poi_search, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiInfo poi = data.get(position);
		holder.tvName.setText(poi.name);
		holder.tvAddress.setText(poi.address);
		return convertView;
	}

	/**
	 * Caches the name and address TextViews of one row.
	 */
	class ViewHolder {
		TextView tvName, tvAddress;

		ViewHolder(View v) {
			tvName = (TextView) v.findViewById(R.id.tv_poi_name);
			tvAddress = (TextView) v.findViewById(R.id.tv_poi_address);
		}
	}
}
