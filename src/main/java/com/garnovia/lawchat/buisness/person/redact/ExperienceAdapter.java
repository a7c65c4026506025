/*
 * Feeds a list of Label entries to a list widget, one row per entry, each built from the
 * item_education_experience layout. getView reuses a recycled row when one is passed in and takes
 * its cached TextViews from the row's tag instead of looking them up again. It then copies
 * address, time range, post, info and degree from the Label at that position. The adapter keeps
 * the list given to the constructor, so later changes to that list appear once the host refreshes
 * the adapter.
 */
package com.garnovia.lawchat.buisness.person.redact;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.Label;

import java.util.List;

public class ExperienceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Label> data;

    public ExperienceAdapter(Context context, List<Label> data) {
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
        // The row position doubles as the id, so an id only matches an entry while the list order
        // stays unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its ViewHolder attached as a tag only the first time; recycled
        // rows reuse the holder, so each field must be rewritten below or it keeps the previous
        // entry's text.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_education_experience, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Label label = data.get(position);
        // A null entry skips binding entirely, leaving whatever the passed-in row last showed.
        if (label != null) {
            holder.tv_address.setText(label.getAddress());
            // Start and end are joined with a double dash, e.g. 2010 and 2014 become "2010——2014".
            holder.tv_time.setText(label.getStarttime() + "——" + label.getEndtime());
            holder.tv_post.setText(label.getPost());
            holder.tv_info.setText(label.getExperienceInfo());
            String degree = label.getDegree();
            // Degree is hidden when null or empty, and is set VISIBLE again otherwise because a
            // recycled row may have hidden it.
            if (TextUtils.isEmpty(degree)){
                holder.tv_degree.setVisibility(View.GONE);
            }else {
                holder.tv_degree.setVisibility(View.VISIBLE);
                holder.tv_degree.setText(degree);
            }
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_address;
        public TextView tv_time;
        public TextView tv_post;
        public TextView tv_info;
        public TextView tv_degree;

        public ViewHolder(View convertView) {
            tv_address = (TextView) convertView.findViewById(R.id.graduate_tv);
            tv_time = (TextView) convertView.findViewById(R.id.education_time_tv);
            tv_post = (TextView) convertView.findViewById(R.id.education_school_tv);
            tv_degree = (TextView) convertView.findViewById(R.id.degree_tv);
            tv_info = (TextView) convertView.findViewById(R.id.project_edu_tv);
        }
    }
}
