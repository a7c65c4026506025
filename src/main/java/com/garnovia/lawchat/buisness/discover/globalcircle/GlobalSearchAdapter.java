/*
 * Lists CityGlobal search results in a ListView, one TextView per row, showing the head name,
 * pname and name joined into one string with the first occurrence of the current keywords coloured
 * green. Callers change the highlight through setKeywords; that method does not refresh the list,
 * so the list has to be refreshed separately.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.globalcircle.city.CityGlobal;

import java.util.List;

public class GlobalSearchAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<CityGlobal> data;
	/**
	 * Starts empty, so getView skips highlighting until a keyword is set; TextUtils.isEmpty also
	 * treats null as empty.
	 */
	private String keywords = "";

	public GlobalSearchAdapter(Context context, List<CityGlobal> data) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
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
		GlobalSearchViewHolder holder = null;
		// Reuses the recycled row and the holder stored in its tag, so findViewById runs only once
		// for each inflated view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_global_serach_list, null);
			holder = new GlobalSearchViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GlobalSearchViewHolder) convertView.getTag();
		}
		CityGlobal city = data.get(position);
		if (city != null) {
			String cityName = city.getName();
			String displayCityContent = city.getPname();
			// The text is cleared before returning here, so a recycled row does not keep the text
			// of whatever row used the view before.
			if (TextUtils.isEmpty(cityName) || TextUtils.isEmpty(displayCityContent)) {
				holder.tvName.setText("");
				return convertView;
			}
			// Example: head name "A", pname "B" and name "C" give "ABC"; a null head name would be
			// joined in as the text "null".
			String key = city.getHeadname() + displayCityContent+cityName;
			SpannableString s = new SpannableString(key);
			if (!TextUtils.isEmpty(keywords)) {
				// Only the first match is coloured: with keywords "B" in "ABC", start is 1 and the
				// span covers index 1 up to 2, end exclusive.
				int start = key.indexOf(keywords);
				if (start >= 0) {
					s.setSpan(new ForegroundColorSpan(Color.rgb(28, 189, 17)), start, start + keywords.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.tvName.setText(s);
		}
		return convertView;
	}

	class GlobalSearchViewHolder {
		public TextView tvName;

		public GlobalSearchViewHolder(View v) {
			tvName = (TextView) v.findViewById(R.id.global_search_list_name);

		}
	}
}
