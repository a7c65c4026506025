/*
 * Adapts a list of IndustryDynamic items for a grid of removable labels. Each cell shows the
 * item's name and a delete icon, and a click on the icon reports the cell's position through the
 * DelCallBack set by setDelCallBack. Cell views are recycled through a ViewHolder kept in the
 * view's tag.
 */
package com.garnovia.lawchat.buisness.discover.circle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.IndustryDynamicResult.IndustryDynamic;

import java.util.List;

public class IndustryAdapter extends BaseAdapter {
    private List<IndustryDynamic> data;
    private LayoutInflater inflater;
    private DelCallBack callBack;

    public void setDelCallBack(DelCallBack callBack) {
        this.callBack = callBack;
    }
    public IndustryAdapter(Context context, List<IndustryDynamic> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_industry_choice_gv,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IndustryDynamic info = data.get(position);
        // A null entry skips binding, so the cell is returned exactly as it was inflated or
        // recycled.
        if (info != null) {
            holder.tv_industry.setText(info.getName());
            // The listener is replaced on each bind so it captures the current position. callBack
            // is called without a null check, so it must be set before any delete click.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.delete(position);
                }
            });
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tv_industry;
        public ImageView iv_delete;

        public ViewHolder(View itemView) {
            tv_industry = (TextView) itemView
                    .findViewById(R.id.industry_label_tv);
            iv_delete = (ImageView) itemView
                    .findViewById(R.id.industry_delete_iv);
        }
    }
   /**
    * Package-private, so only classes in this package can implement it; delete receives the
    * clicked cell's index in data.
    */
   interface DelCallBack{
        void delete(int position);
    }
}
