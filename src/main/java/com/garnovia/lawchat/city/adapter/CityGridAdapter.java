/*
 * Binds recommendation entries to RecyclerView cards inflated from item_travel. updateAdapter
 * stores the caller's list and redraws. onBindViewHolder fills each card from the entry's product:
 * title, price text, cover image, update date and location. A tap on a card opens
 * CityDetailsActivity for that product. The price text depends on the product type. The cover
 * comes from the first image path, else from a URL built from the video URL, else from an empty
 * URI.
 */
package com.garnovia.lawchat.city.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.utils.ImageOptionsUtils;
import com.garnovia.lawchat.city.utils.JobPay;
import com.garnovia.lawchat.city.utils.VideoUrl;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CityGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Uses one placeholder drawable for empty URIs, load failures and while loading, with caching
     * both in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .showImageOnLoading(R.drawable.spxq_tupianjiazai_big).cacheInMemory(true).cacheOnDisk(true).build();
    private Activity mActivity;
    /**
     * Holds the caller's list by reference, not as a copy, and stays null until updateAdapter is
     * called.
     */
    private List<Recommand.DataBean> list;

    public CityGridAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickListener onItemClickListener;

    /**
     * RecyclerView移除了类似ListView的OnItemClickListener,设置Item的监听事件的工作就落到了Adapter身上。
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int postion);

        void onItemLongClick(View view, int postion);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give a count of 0.
        if (list != null && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    public void updateAdapter(List<Recommand.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The card is inflated against the RecyclerView parent with attachToRoot false, so the
        // card keeps its layout params and RecyclerView adds the view itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_travel, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns ItemViewHolder, so this check passes for every
        // holder this adapter creates.
        if (holder instanceof ItemViewHolder) {
            final Recommand.DataBean entity = list.get(position);
            //赋值
            ((ItemViewHolder) holder).tvTitle.setText(entity.getTcProduct().getTitle());
            // Type 1 shows pay text from JobPay.setPay applied to the original price. Any other
            // type shows the price prefixed with ￥, or a fixed text when the price is 0; for
            // example price 50 on type 2 shows "￥50". tvDefPrice is hidden in both branches.
            if (entity.getTcProduct().getType() != 1) {
                if (entity.getTcProduct().getPrice() != 0) {
                    ((ItemViewHolder) holder).tvRank.setText("￥" + entity.getTcProduct().getPrice());
                } else {
                    ((ItemViewHolder) holder).tvRank.setText("面议");
                }
                ((ItemViewHolder) holder).tvDefPrice.setVisibility(View.GONE);
            } else {
                ((ItemViewHolder) holder).tvRank.setText(JobPay.setPay(entity.getTcProduct().getOriginalPrice()));
                ((ItemViewHolder) holder).tvDefPrice.setVisibility(View.GONE);
            }
            // The first image path takes priority. The video URL is used only when there are no
            // image paths, and with neither one an empty URI is passed. All three cases use the
            // display options chosen for the product type.
            if (entity.getTcProduct().getImagepath() != null && entity.getTcProduct().getImagepath().size() > 0) {
                String icon = entity.getTcProduct().getImagepath().get(0);
                ImageLoader.getInstance().displayImage(URL.getFileUrl(icon), ((ItemViewHolder) holder).ivImage, ImageOptionsUtils.options(entity.getTcProduct().getType()));
            } else {
                if (!TextUtils.isEmpty(entity.getTcProduct().getVideourl())) {
                    String url = VideoUrl.getUrl(entity.getTcProduct().getVideourl());
                    ImageLoader.getInstance().displayImage(url, ((ItemViewHolder) holder).ivImage, ImageOptionsUtils.options(entity.getTcProduct().getType()));
                } else {
                    ImageLoader.getInstance().displayImage("", ((ItemViewHolder) holder).ivImage, ImageOptionsUtils.options(entity.getTcProduct().getType()));
                }
            }
            ((ItemViewHolder) holder).tvTime.setText(DateUtil.parserTimeLongToYmd(entity.getTcProduct().getUpdatetime()) + "");
            ((ItemViewHolder) holder).tvLocation.setText(entity.getTcProduct().getLocation());
            // The listener is replaced on each bind, so the captured entry is always the one now
            // shown on this card.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from the holder at tap time, not taken from the bind
                    // argument, so rows that have moved since binding report where they are now.
                    int position = holder.getPosition();
                    // Passes the position less one and request code 1002; for example a card at
                    // adapter position 3 sends 2.
                    CityDetailsActivity.invoke(mActivity,entity.getTcProduct().getId(),entity.getTcProduct().getUsername(),position-1,1002);

                }
            });
        }
    }

    /**
     * Finds the card's views once for each created holder; tvDefPrice is bound to the tv_price
     * view and is hidden on every bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvTitle;
        TextView tvRank;
        TextView tvDefPrice;
        TextView tvTime;
        TextView tvLocation;
        LinearLayout llRootView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            llRootView = (LinearLayout) itemView.findViewById(R.id.ll_root_view);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvRank = (TextView) itemView.findViewById(R.id.tv_rank);
            tvDefPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location);
        }

    }
}
