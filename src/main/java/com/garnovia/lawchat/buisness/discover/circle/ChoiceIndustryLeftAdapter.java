/*
 * Adapts a list of Industry items for a left-hand selection list, showing each row's name and
 * styling it by the item's checked flag. Row views are recycled through a ViewHolder kept in the
 * view's tag. The type field picks one of two highlight styles for checked rows and is read each
 * time a row is bound, so it should be set before the list is drawn.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.IndustryResult.Industry;

import java.util.List;

public class ChoiceIndustryLeftAdapter extends BaseAdapter {

    private List<Industry> data;
    private LayoutInflater inflater;
    /**
     * Read in getView: any value above zero gives checked rows dark text and a colored background
     * on the left bar; zero, the default, only changes the checked row's text color.
     */
    private int type=0;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
    public ChoiceIndustryLeftAdapter(Context context, List<Industry> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A size is never negative, so this returns data.size() for every list; a null list throws
        // here.
        int size = data.size();
        if (size > 0) {
            return size;
        }
        return 0;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_choice_industry_life_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Visibility, text color, row background and text size are set in both branches, because a
        // recycled row may still carry the previous item's look.
        Industry info = data.get(position);
        String industry = info.getName();
        holder.tv_industry.setText(industry);
        if (info.isChecked()) {
            holder.tv_Left.setVisibility(View.VISIBLE);
            if(type>0){
                holder.tv_industry.setTextColor(Color.parseColor("#333333"));
                holder.tv_Left.setBackgroundColor(Color.parseColor("#82db7c"));
            }else {
                holder.tv_industry.setTextColor(Color.parseColor("#38adff"));
            }
            holder.layout_choice.setBackgroundResource(R.color.bg_white);
            // Checked rows use 15 and unchecked rows use 14 (scaled pixels for
            // setTextSize(float)), so a selection also shows as a size change.
            holder.tv_industry.setTextSize(15);

        } else {
            holder.tv_Left.setVisibility(View.GONE);
            holder.tv_industry.setTextColor(Color.parseColor("#333333"));
            holder.layout_choice.setBackgroundResource(R.color.bg_grayf5);
            holder.tv_industry.setTextSize(14);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tv_industry;
        public TextView tv_Left;
        public LinearLayout layout_choice;

        public ViewHolder(View itemView) {
            tv_Left = (TextView) itemView
                    .findViewById(R.id.choice_industry_left_bar);
            tv_industry = (TextView) itemView
                    .findViewById(R.id.choice_industry_left_tv);
            layout_choice=(LinearLayout) itemView.findViewById(R.id.layout_industry_choice_left);
        }
    }
}
