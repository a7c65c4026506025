/*
 * Shows the followed industries by name, one TextView row each, over the list given to the
 * constructor. The list is kept as passed, so the caller's later changes show once
 * notifyDataSetChanged is called.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.IndustryResult;

import java.util.List;

/**
 * 已关注行业列表
 */
public class AttentionIndustryAdapter extends BaseAdapter {
    private List<IndustryResult.Industry> data;
    private LayoutInflater inflater;

    public AttentionIndustryAdapter(Context context, List<IndustryResult.Industry> data) {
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
        if (convertView == null) {
            // A row is inflated only when none is offered for reuse. The name is set on every
            // call, so a reused row shows the right industry.
            convertView = inflater.inflate(R.layout.item_attention_industry, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.attention_industry_name_tv)).setText(data.get(position).getName());
        return convertView;
    }
}
