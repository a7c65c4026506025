/*
 * Holds a list row's name text view and delete icon, each found once by id in the row view.
 */
package com.garnovia.lawchat.buisness.homepage.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;

class ViewHolder {
	TextView tvGoodsName;
	ImageView ivDelete;

	public ViewHolder(View view) {
		tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_item);
		ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
	}

}
