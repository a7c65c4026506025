/*
 * Adapts the flat tag list built by GroupSearchFragment to StickyGridHeadersGridView, showing each
 * tag as a cell and each category name as a header. Positions that share a selection number are
 * grouped under one header, whose text comes from the category of the item at that position. Cells
 * and headers inflate the same layout and each hides the text view it does not use.
 */
package com.garnovia.lawchat.buisness.near.groupchat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.near.GroupSearchResult;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.List;

public class SearchGrivViewAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {

    /**
     * The caller's list itself rather than a copy, so changes the fragment makes appear after
     * notifyDataSetChanged.
     */
    private List<GroupSearchResult.Search> data;
    private LayoutInflater inflater;

    public SearchGrivViewAdapter(Context context,
                                 List<GroupSearchResult.Search> data) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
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
        // Positions serve as ids, so an id does not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses a recycled view and the holder stored in its tag; a new view is inflated only
        // when none is offered.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gird_search, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        if (data.size() > 0) {
            GroupSearchResult.Search search = data.get(position);
            if (search != null) {
                holder.tView.setText(search.getSearch());
            }
        }
        return convertView;
    }

    /**
     * Consecutive items with the same id share one header, so the category numbers decide the
     * grouping; items 0 and 1 with selection 0 and item 2 with selection 1 give two headers.
     * Returns 0 while the list is empty.
     */
    @Override
    public long getHeaderId(int position) {
        if(data.size()>0)
        return data.get(position).getSelection();
        else
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHouder houder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gird_search, null);
            houder = new HeaderViewHouder(convertView);
            convertView.setTag(houder);
        } else
            houder = (HeaderViewHouder) convertView.getTag();
        if (data.size() > 0) {
            GroupSearchResult.Search search = data.get(position);
            if (search != null) {
               houder.tvHeader.setText(search.getCls());
            }
        }
        return convertView;
    }

    class HeaderViewHouder {

        public HeaderViewHouder(View v) {
            this.tvHeader = (TextView) v.findViewById(R.id.search_header);
            // The header hides the tag text view and the cell hides the header one, so each copy
            // of the shared layout shows only its own text.
            v.findViewById(R.id.search_child).setVisibility(View.GONE);
        }

        public TextView tvHeader;
    }

    class ViewHolder {

        public ViewHolder(View v) {
            this.tView = (TextView) v.findViewById(R.id.search_child);
            v.findViewById(R.id.search_header).setVisibility(View.GONE);
        }

        public TextView tView;
    }
}
