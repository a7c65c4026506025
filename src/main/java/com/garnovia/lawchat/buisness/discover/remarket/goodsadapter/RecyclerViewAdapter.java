/*
 * Binds goods search results to RecyclerView rows showing title, price, original price, first
 * image, update date and location. The list and a load-complete flag can be replaced later through
 * updateAdapter or isLoadComplete, and both of these redraw every row. When a listener has been
 * registered, a tap opens the shop detail screen for that row's product, and a long press reports
 * the row's view and position to the listener.
 */
package com.garnovia.lawchat.buisness.discover.remarket.goodsadapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.discover.remarket.info.ShopInfoActivity;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Activity mActivity;
    private List<SearchList.GoodsEntity> list;
    /**
     * Set only through isLoadComplete or updateAdapter.
     */
    private boolean isLoadComplete;
    private OnItemClickListener onItemClickListener;

    /**
     * One options object for all rows: the same placeholder shows while loading, on failure and
     * for an empty URI, so a recycled row shows it instead of its previous picture while the new
     * image loads.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .showImageOnLoading(R.drawable.spxq_tupianjiazai_big)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();


    /**
     * View types checked in onCreateViewHolder: 0 inflates a goods row, 1 the footer.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    private int mBottomCount = 1;

    public RecyclerViewAdapter(Activity activity, List<SearchList.GoodsEntity> list) {
        this.mActivity = activity;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        onItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both count as zero rows, so nothing is bound before data
        // arrives.
        return (null == list || 0 >= list.size()) ? 0 : list.size();
    }

    public void isLoadComplete(boolean isLoadComplete) {
        this.isLoadComplete = isLoadComplete;
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, not a copy, so later edits by the caller appear after the next
     * notify.
     */
    public void updateAdapter(List<SearchList.GoodsEntity> datas, boolean isLoadComplete) {
        this.list = datas;
        this.isLoadComplete = isLoadComplete;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // Inflated against the parent without attaching it, so the row's root layout
            // parameters come from the RecyclerView while RecyclerView itself adds the view.
            View inflate = LayoutInflater.from(mActivity).inflate(R.layout.item_travel, parent, false);
            return new ItemViewHolder(inflate);
        } else if (viewType == TYPE_FOOTER) {
            View foot = LayoutInflater.from(mActivity).inflate(R.layout.item_foot,parent,false);
            return new FootViewHolder(foot);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Only goods rows are bound; a footer holder needs no data.
        if (holder instanceof ItemViewHolder) {
            final SearchList.GoodsEntity entity=list.get(position);
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            viewHolder.tvTitle.setText(entity.getErProduct().getTitle());
            viewHolder.tvRank.setText("￥:"+entity.getErProduct().getPrice());
            viewHolder.tvDefPrice.setText("原价 ￥"+entity.getErProduct().getOriginalPrice());
            // Uses the first product image, or an empty string when the product has no image list
            // or the list is empty.
            String imgUrl =(entity.getErProduct().getProductImgs()!=null&&entity.getErProduct().getProductImgs().size()>0)?entity.getErProduct().getProductImgs().get(0):"";
            ImageLoader.getInstance().displayImage(URL.getFileUrl(imgUrl), viewHolder.ivImage, options);
            viewHolder.tvTime.setText(""+ DateUtil.parserTimeLongToYmd(entity.getErProduct().getUpdatetime()));
            viewHolder.tvLocation.setText(entity.getErProduct().getLocation());
            //如果设置了回调，则设置点击事件
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's position at click time instead of the bound one, so
                        // items inserted or removed since binding are reflected.
                        int pos = holder.getPosition();
                        ShopInfoActivity.invoke(mActivity,entity.getErProduct().getId(),entity.getErProduct().getUsername(),pos, 1002);
                    }
                });

                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int pos = holder.getPosition();
                        onItemClickListener.onItemLongClick(holder.itemView, pos);
                        // Returning false leaves the long press unconsumed, so the touch can still
                        // end in a click.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Holds the footer layout's container and is bound to no data.
     */
    static class FootViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llFooterView;

        public FootViewHolder(View itemView) {
            super(itemView);
            llFooterView = (LinearLayout) itemView.findViewById(R.id.ll_footerview);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llRootView;

        ImageView ivImage;

        TextView tvTitle;

        TextView tvRank;

        TextView tvDefPrice;

        TextView tvTime;

        TextView tvLocation;


        /**
         * super sets itemView to the inflated view, so each lookup runs on this row's own layout.
         */
        public ItemViewHolder(View inflate) {
            super(inflate);
            llRootView = (LinearLayout) itemView.findViewById(R.id.ll_root_view);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            tvTitle=(TextView)itemView.findViewById(R.id.tv_title);
            tvRank=(TextView)itemView.findViewById(R.id.tv_rank);
            tvDefPrice=(TextView)itemView.findViewById(R.id.tv_price);
            tvTime=(TextView)itemView.findViewById(R.id.tv_time);
            tvLocation=(TextView)itemView.findViewById(R.id.tv_location);
        }
    }

    /**
     * Callback contract for row gestures, each reporting the row's view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int pos);
        void onItemLongClick(View itemView, int pos);
    }

}
