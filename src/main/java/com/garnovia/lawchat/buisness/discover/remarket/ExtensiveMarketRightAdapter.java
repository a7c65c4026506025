/*
 * Fills the market's right-hand list with second-level industries, each row showing the industry's
 * name and its product count. The rows come from the list given at construction, and each row
 * caches its two TextViews in a ViewHolder.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.market.ShopIndustryResult;

import java.util.List;

/**
 * 泛市场右侧二级行业列表：行业名与发布的商品数
 */
public class ExtensiveMarketRightAdapter extends BaseAdapter {

    private List<ShopIndustryResult.SecondIndustry> data;
    private LayoutInflater inflater;

    public ExtensiveMarketRightAdapter(Context context, List<ShopIndustryResult.SecondIndustry> data) {
        inflater = LayoutInflater.from(context);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once and stored in the tag. A reused
        // row takes them back from the tag, so findViewById is not repeated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_extensive_market_right, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_industry_name);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_industry_count);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ShopIndustryResult.SecondIndustry industry = data.get(position);
        viewHolder.tvName.setText(industry.getName());
        viewHolder.tvCount.setText(industry.getReleaseProductCount());
        return convertView;
    }

    /**
     * Being static, it holds no reference to the adapter; it carries only the two text views of a
     * row.
     */
    private static class ViewHolder {
        TextView tvName;
        TextView tvCount;
    }
}
