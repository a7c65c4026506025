/*
 * Shows each interest topic string in its own cell, reusing recycled cell views and setting only
 * their text.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;

import java.util.List;

/**
 * 描述: 我感兴趣的话题adapter，每格显示一个话题名
 */
public class TopicAdapter extends BaseAdapter {

    private List<String> data;
    private LayoutInflater inflater;

    /**
     * The argument order is list first, then context, which is the reverse of MeIconAdapter.
     */
    public TopicAdapter(List<String> data, Context context) {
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
            convertView = inflater.inflate(R.layout.item_me_topic, null);
        }
        ((TextView) convertView.findViewById(R.id.me_topic_tv)).setText(data.get(position));
        return convertView;
    }
}
