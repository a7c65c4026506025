/*
 * Lists circle names for the choice screen. In GLOBAL_CHECKED mode each row also shows a check
 * icon reflecting the entry's isChecked flag, while GLOBAL_SINGLE hides it. The list is the
 * caller's own instance, so edits there appear after notifyDataSetChanged.
 */
package com.garnovia.lawchat.buisness.discover.globalcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult.CityGlobal;

import java.util.List;

/**
 * 全球圈选择列表适配器
 *
 */
public class GlobalReportChoiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CityGlobal> data;
    public static final int GLOBAL_SINGLE = 1027;
    public static final int GLOBAL_CHECKED = 1028;
    /**
     * Starts in single mode; the activity switches it with setType and then refreshes the list.
     */
    private int type = GLOBAL_SINGLE;

    public GlobalReportChoiceAdapter(Context context, List<CityGlobal> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
        GlobalReportViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_global_choice_list, null);
            viewHolder = new GlobalReportViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GlobalReportViewHolder)convertView.getTag();
        }
        // Icon visibility is set before the null check, so a recycled row matches the current mode
        // even for a null entry.
        if (getType() == GLOBAL_SINGLE) {
            viewHolder.ivChecked.setVisibility(View.GONE);
        } else {
            viewHolder.ivChecked.setVisibility(View.VISIBLE);
        }
        CityGlobal theme = data.get(position);
        if (theme != null) {
            viewHolder.tvName.setText(theme.getThemename());
            if (getType() == GLOBAL_SINGLE) {
                viewHolder.ivChecked.setVisibility(View.GONE);
            } else {
                viewHolder.ivChecked.setVisibility(View.VISIBLE);
                // Two drawables distinguish checked and unchecked rows; the flag lives on the
                // shared entry and is toggled by the activity.
                if (theme.isChecked()) {
                    viewHolder.ivChecked.setImageResource(R.drawable.duoxuan_juxing2);
                } else {
                    viewHolder.ivChecked.setImageResource(R.drawable.duoxuan_juxing1);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the name and icon views once per inflated row.
     */
    class GlobalReportViewHolder {

        public TextView tvName;
        public ImageView ivChecked;

        public GlobalReportViewHolder(View view) {
            tvName = (TextView)view.findViewById(R.id.global_report_choice_name);
            ivChecked = (ImageView)view.findViewById(R.id.global_report_choice_iv);
        }
    }
}
