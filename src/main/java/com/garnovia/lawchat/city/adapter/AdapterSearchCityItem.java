/*
 * Backs a ListView of search entries that can be deleted row by row. A caller hands a list to
 * updateAdapterSearch, which can reverse it in place. getView then inflates a row or reuses one,
 * shows the entry's search text and makes its delete icon visible. A tap on that icon goes to the
 * listener set with setDeleteListener, along with the row position, the entry and the tapped view.
 * getListData returns the held list, or a new empty list when none is held.
 */
package com.garnovia.lawchat.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.mInterface.SelectItemLestener;
import com.garnovia.lawchat.model.entity.goods.SearchList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdapterSearchCityItem extends BaseAdapter {
    /**
     * Null until updateAdapterSearch is first called, and getCount reports 0 in that state.
     */
    private List<SearchList.GoodsEntity> listItemSearch;
    private Context context;
    private SelectItemLestener<SearchList.GoodsEntity> listener;

    @Override
    public int getCount() {
        return listItemSearch != null ? listItemSearch.size() : 0;
    }

    public AdapterSearchCityItem(Context context) {
        this.context = context;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Reads the list with no null guard, so it relies on getCount having reported a positive
        // count.
        return listItemSearch.get(position);
    }

    public void updateAdapterSearch(List<SearchList.GoodsEntity> listItemSearch, boolean isReverse) {
        // The reversal works in place on the caller's own list, so the caller sees the new order
        // too; for example [a, b, c] becomes [c, b, a] and row 0 shows c.
        if (isReverse)
            Collections.reverse(listItemSearch);
        // The list held so far is emptied before the reference is replaced, so any other holder of
        // that old list object sees it empty afterwards.
        if (this.listItemSearch != null && !this.listItemSearch.isEmpty())
            this.listItemSearch.clear();
        this.listItemSearch = listItemSearch;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // The row is inflated with no parent, so layout params declared on the row's root are
            // not applied; the holder is stored as the view tag so a recycled row can skip the
            // lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_search_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvGoodsName.setText(listItemSearch.get(position).getSearch());
        holder.iv_delete.setVisibility(View.VISIBLE);
        // A new listener is set on every bind, so a recycled row reports the position it is bound
        // to now, captured as final.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, listItemSearch.get(position), v);
                }
            }
        });
        return convertView;
    }


    /**
     * The empty list returned when nothing is held is a new object on each call, so adding to it
     * does not reach the adapter.
     */
    public List<SearchList.GoodsEntity> getListData() {
        if (listItemSearch == null || listItemSearch.isEmpty())
            return new ArrayList<SearchList.GoodsEntity>();
        else
            return listItemSearch;
    }

    public void setDeleteListener(SelectItemLestener<SearchList.GoodsEntity> listener) {
        this.listener = listener;
    }
    /**
     * Holds the two row views that are looked up once for each inflated row.
     */
    class ViewHolder {
        TextView tvGoodsName;
        ImageView iv_delete;

        public ViewHolder(View v) {
            this.tvGoodsName = (TextView) v.findViewById(R.id.tv_goods_item);
            this.iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
        }
    }
}
