/*
 * Binds report-reason rows for MarketReportActivity's list. It uses the same List object the
 * activity refills, so changes show after notifyDataSetChanged. Rows are recycled through a view
 * holder stored in the view's tag.
 */
package com.garnovia.lawchat.buisness.discover.remarket.info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.market.report.ReportResut;

import java.util.List;

/**
 * 举报
 */
public class MarketReportAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ReportResut.Report> data;

    public MarketReportAdapter(Context context, List<ReportResut.Report> data) {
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
        ReportViewHolder holder = null;
        // A new row is inflated only when nothing is recycled; otherwise the holder stored in the
        // tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_market_report, null);
            holder = new ReportViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ReportViewHolder) convertView.getTag();
        }

        ReportResut.Report r = data.get(position);
        // A null entry returns the row without rebinding it.
        if (r == null) {
            return convertView;
        }

        // The arrow is reset to hidden first because a recycled row may still show it; it appears
        // only for reasons that have children to drill into.
        holder.ivRight.setVisibility(View.GONE);
        if (r.getChilds() != null && !r.getChilds().isEmpty()) {
            holder.ivRight.setVisibility(View.VISIBLE);
        }

        // The checked flag set by the activity's item click picks the selected or unselected icon.
        if (r.isChecked()) {
            holder.ivCheck.setImageResource(R.drawable.jb_xuanzhong);
        } else {
            holder.ivCheck.setImageResource(R.drawable.jb_weixuanzhong);
        }
        holder.tvName.setText(r.getReason());
        return convertView;
    }

    class ReportViewHolder {
        public ImageView ivCheck;
        public ImageView ivRight;
        public TextView tvName;

        public ReportViewHolder(View v) {
            ivCheck = (ImageView) v.findViewById(R.id.marekt_report_check_iv);
            ivRight = (ImageView) v.findViewById(R.id.marekt_report_second_iv);
            tvName = (TextView) v.findViewById(R.id.marekt_report_name);
        }
    }
}
