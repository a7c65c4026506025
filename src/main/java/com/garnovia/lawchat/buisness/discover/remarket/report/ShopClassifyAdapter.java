/*
 * Backs the product category lists with one text row per item, so it serves both category levels.
 * It reads the class name from either a ProductSearch or a nested ProductSearchEntity. It keeps
 * the caller's list reference, so the owning activity changes that list and then notifies the
 * adapter.
 */
package com.garnovia.lawchat.buisness.discover.remarket.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;

import java.util.List;

public class ShopClassifyAdapter extends BaseAdapter {
	private List<Object> data;
	private LayoutInflater inflater;

	public ShopClassifyAdapter(Context context, List<Object> data) {
		inflater = LayoutInflater.from(context);
		this.data = data;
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

	class ShopClassifyViewHolder {

		public TextView textView, tvLine;

		public ShopClassifyViewHolder(View view) {
			textView = (TextView) view.findViewById(R.id.shop_classify_tv);
			tvLine = (TextView) view.findViewById(R.id.shop_classify_line_tv);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ShopClassifyViewHolder holder = null;
		if( convertView == null ) {
			convertView = inflater.inflate(R.layout.item_shop_classify, null);
			holder = new ShopClassifyViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (ShopClassifyViewHolder) convertView.getTag();
		}

		// Rows are recycled, so the divider is made visible again before it is hidden for the last
		// row.
		holder.tvLine.setVisibility(View.VISIBLE);
		// 去掉最后一个item的下划线
		if (position == getCount() - 1) {
			holder.tvLine.setVisibility(View.GONE);
		}

		Object obj = data.get(position);

		// A null item returns the row without setting its text.
		if (obj == null) {
			return convertView;
		}

		if (obj instanceof ProductSearch) {
			ProductSearch pro = (ProductSearch) obj;
			holder.textView.setText(pro.getClassname());
		} else if (obj instanceof ProductSearch.ProductSearchEntity) {
			ProductSearch.ProductSearchEntity proEntity = (ProductSearch.ProductSearchEntity) obj;
			holder.textView.setText(proEntity.getClassname());
		}
		return convertView;
	}
}
