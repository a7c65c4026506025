/*
 * Binds a list of product categories to RecyclerView rows, pairing each category name with an icon
 * taken from a fixed array at the same position. A tap on a row opens the search result screen for
 * that category's name.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.model.entity.goods.ProductSearch;

import java.util.List;

public class SortAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so the caller's later changes show up only after a notify call; it must
     * not be null because getItemCount reads its size.
     */
    private List<ProductSearch> data;
    private Activity mActivity;

    public SortAdapter(Activity activity, List<ProductSearch> list) {
        mActivity = activity;
        this.data = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.item_market_sort, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        Holder holder=(Holder)holder1;
        final ProductSearch productSearch=data.get(position);
        // A null entry is skipped, which leaves a recycled row with the text, icon and listener
        // from whatever it showed before.
        if (null!=productSearch){
            holder.tvName.setText(productSearch.getClassname());
            // The icon follows the row position, not the item, so the list may hold no more
            // entries than Constant.shopClassify has, or binding throws
            // ArrayIndexOutOfBoundsException.
            holder.ivIcon.setImageResource(Constant.shopClassify[position]);
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowResultActivity.invode(mActivity,"circle_market",productSearch.getClassname(),0);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class Holder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public ImageView ivIcon;
        public LinearLayout layout;

        public Holder(View inflate) {
            super(inflate);
            tvName=(TextView)inflate.findViewById(R.id.sort_tv);
            ivIcon=(ImageView)inflate.findViewById(R.id.sort_iv);
            layout=(LinearLayout)inflate.findViewById(R.id.sort_layout);
        }
    }
}
