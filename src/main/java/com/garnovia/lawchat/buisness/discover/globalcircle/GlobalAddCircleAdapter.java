/*
 * Lists chosen CityGlobal entries in a grid, each cell showing the entry's theme name and a delete
 * icon. Rows are recycled through a GlobalAddViewHolder stored as the view's tag. A delete tap
 * hands the position and entry to the CallBack set by setCallBack, leaving removal and refresh to
 * the caller.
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
import com.garnovia.lawchat.model.entity.discover.global.CityGlobalResult;

import java.util.List;

public class GlobalAddCircleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CityGlobalResult.CityGlobal> data;

    public GlobalAddCircleAdapter(Context context, List<CityGlobalResult.CityGlobal> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    private CallBack callBack;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public int getCount() {
        // The caller's list is read directly, so the caller's changes show after
        // notifyDataSetChanged.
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
        GlobalAddViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_industry_choice_gv, null);
            viewHolder = new GlobalAddViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GlobalAddViewHolder) convertView.getTag();
        }
        final CityGlobalResult.CityGlobal cityGlobal = data.get(position);
        // A null entry skips binding entirely, so the cell keeps its previous text and delete
        // listener.
        if (cityGlobal != null) {
            viewHolder.tv_industry.setText(cityGlobal.getThemename());
            // The listener is rebuilt on each bind so it carries this bind's position and entry.
            // With no callback set, the tap does nothing.
            viewHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack != null) {
                        callBack.delete(position, cityGlobal);
                    }
                }
            });
        }
        return convertView;
    }

    interface CallBack {
        void delete(int position, CityGlobalResult.CityGlobal cityGlobal);
    }

    class GlobalAddViewHolder {
        public TextView tv_industry;
        public ImageView iv_delete;

        public GlobalAddViewHolder(View view) {
            tv_industry = (TextView) view.findViewById(R.id.industry_label_tv);
            iv_delete = (ImageView) view.findViewById(R.id.industry_delete_iv);
        }
    }
}
