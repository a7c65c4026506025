/*
 * Binds a list of strings to adapter_search_item rows. Each row reuses a ViewHolder and always
 * shows its delete icon.
 */
package com.garnovia.lawchat.buisness.homepage.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.goods.SearchList;

import java.util.Collections;
import java.util.List;

public class AdapterSearchHomePageItem extends BaseAdapter {
    private Context context;
    private List<String> listItem;
    private int type;

    /**
     * Keeps the caller's list itself, so changes the caller makes appear after
     * notifyDataSetChanged.
     */
    public AdapterSearchHomePageItem(List<String> listItem, Context context) {
        this.listItem = listItem;
        this.context = context;
    }

    /**
     * When isClear is true, reverses the passed entity list in place. In every case it then
     * empties listItem and refreshes, so the adapter shows zero rows afterwards.
     */
    public void updateAdapter(List<SearchList.GoodsEntity> entityList, boolean isClear) {
        if (isClear) {
            Collections.reverse(entityList);
        }
        listItem.clear();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        if (listItem != null && listItem.size() > 0) {
            return listItem.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return listItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when no recycled view is given. Otherwise it reuses the holder
        // stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvGoodsName.setText(listItem.get(position));
        return convertView;
    }

    class ViewHolder {
        TextView tvGoodsName;
        ImageView ivDelete;

        public ViewHolder(View view) {
            tvGoodsName = (TextView) view.findViewById(R.id.tv_goods_item);
            ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
            // The delete icon is made visible once, when each holder is created.
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

}
