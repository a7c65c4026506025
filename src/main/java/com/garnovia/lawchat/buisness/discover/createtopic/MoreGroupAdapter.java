/*
 * Fills rows of item_circle_friend_member from a list of strings, one name per row, with a divider
 * line under every row except the last. Rows are reused through a view holder stored in the view's
 * tag. The list is kept by reference, so the caller changes it and then notifies the adapter.
 */
package com.garnovia.lawchat.buisness.discover.createtopic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;

import java.util.List;

/**
 * 圈子说说成员组列表
 */
@SuppressWarnings("unchecked")
public class MoreGroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> data;

    public MoreGroupAdapter(Context mContext, List<String> data) {
        inflater = LayoutInflater.from(mContext);
        this.data = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoreMemberViewHolder vh;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_friend_member, null);
            vh = new MoreMemberViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (MoreMemberViewHolder) convertView.getTag();
        }

        // A recycled row may come from the last position with its divider hidden, so the divider
        // is made visible again before being hidden for the final row. With 3 items, only position
        // 2 hides it.
        vh.tvLine.setVisibility(View.VISIBLE);
        if (position == getCount() - 1) {//最后一条不显示分割线
            vh.tvLine.setVisibility(View.GONE);
        }

        vh.tvName.setText(data.get(position));
        return convertView;
    }

    class MoreMemberViewHolder {
        public TextView tvName;
        public TextView tvLine;


        public MoreMemberViewHolder(View baseView) {
            tvName = (TextView) baseView.findViewById(R.id.circle_friend_member_tvName);
            tvLine = (TextView) baseView.findViewById(R.id.circle_friend_member_line);
        }
    }

}
