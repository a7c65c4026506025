/*
 * Fills a list of wallet bill rows, each showing the bill's content, a coloured signed amount and
 * a formatted creation time. Rows reuse their views through a ViewHolder kept in the view's tag,
 * and updateAdapter swaps in a new list and asks the list to redraw.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.me.WalletBillEntity;
import com.garnovia.lawchat.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterBills extends BaseAdapter {
    private Context mContext;
    /**
     * The constructor and updateAdapter both replace this with the caller's list reference, so
     * changes the caller makes to that list appear at the next redraw.
     */
    private List<WalletBillEntity.WalletBillsData> data = new ArrayList<>();

    private static final int TYPE_ITEMVIEW = 0;
    private static final int TYPE_ITEMVIEW_LOAD = 1;
    private static final int TYPE_ITEMVIEW_ALL = 2;
    private LayoutInflater inflater;

    public AdapterBills(Context context, List<WalletBillEntity.WalletBillsData> data) {
        this.mContext = context;
        this.data = data;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    /**
     * Replaces the list and calls notifyDataSetChanged so getCount and getView read the new data.
     */
    public void updateAdapter(List<WalletBillEntity.WalletBillsData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        getItemViewType(position);
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only for
        // newly inflated rows.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.adap_bill_layout, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        viewHolder.tvTitle.setText(data.get(position).getContent());
        // Positive amounts show green with "￥"; zero and negative amounts show black with "-￥"
        // before the absolute value, so a value of 0 also gets the minus sign.
        if (data.get(position).getMoney() > 0) {
            viewHolder.tvAmount.setTextColor(mContext.getResources().getColor(R.color.text_green));
            viewHolder.tvAmount.setText("￥" + String.valueOf(Math.abs(data.get(position).getMoney())));
        } else {
            viewHolder.tvAmount.setTextColor(mContext.getResources().getColor(R.color.text_black));
            viewHolder.tvAmount.setText("-￥" + String.valueOf(Math.abs(data.get(position).getMoney())));
        }
        // The bill's createtime is passed through DateUtil.getYMDT1 to produce the displayed time
        // text.
        viewHolder.tvTime.setText(DateUtil.getYMDT1(data.get(position).getCreatetime()));
        return convertView;
    }

    /**
     * 普通的item视图
     */
    public static class ViewHolder {

        private final TextView tvAmount;
        private final TextView tvTime;
        private TextView tvTitle;
        private final RelativeLayout rlAmnount;

        public ViewHolder(View convertView) {
            rlAmnount = (RelativeLayout) convertView.findViewById(R.id.rl_rp_amount);
            tvTitle = (TextView) convertView.findViewById(R.id.tv_rp_title);
            tvTime = (TextView) convertView.findViewById(R.id.tv_rp_time);
            tvAmount = (TextView) convertView.findViewById(R.id.tv_rp_amount);
        }
    }
}
