/*
 * Binds a list of strings to list rows, one row per string. The title shows the string, and the
 * content line is built from the row position. Row views are reused through a ViewHolder kept in
 * the view tag.
 */
package com.garnovia.lawchat.buisness.contacts.subscriber;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.CircleTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SubAdapter extends BaseAdapter {

    /**
     * getCount and getView both read this list, so it must not be null.
     */
    private List<String> listSub;
    private Context context;

    public SubAdapter(List<String> listSub, Context context) {
        this.listSub = listSub;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listSub.size();
    }

    @Override
    public Object getItem(int position) {
        return listSub.get(position);
    }

    /**
     * Replaces the list reference, then redraws the rows from the new list.
     */
    private void updateListView(List<String> listSub) {
        this.listSub = listSub;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Image options: default head icon for empty URIs, with memory and disk caching.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.icon_head_default).cacheOnDisk(true).cacheInMemory(true).build();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            convertView = layoutInflater.inflate(R.layout.item_sub_adap, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText(listSub.get(position));
        // The content embeds the row index; position 3 gives the fixed text with 3 between its two
        // parts.
        viewHolder.tvContent.setText("我是自媒体号"+position+"的消息");

        return convertView;
    }

    /**
     * getView writes only tvTitle and tvContent; the icon, count and time views are looked up but
     * keep their layout state.
     */
    class ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvContent;
        CircleTextView ivCount;
        TextView tvTime;

        public ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.iv_sub_icon);
            tvTitle = (TextView) view.findViewById(R.id.tv_sub_title);
            tvContent = (TextView) view.findViewById(R.id.tv_sub_content);
            tvTime = (TextView) view.findViewById(R.id.tv_sub_time);
            ivCount = (CircleTextView) view.findViewById(R.id.iv_sub_count);
        }
    }
}
