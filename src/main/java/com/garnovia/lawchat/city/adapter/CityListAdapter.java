/*
 * Binds recommendation entries to RecyclerView rows inflated from item_city_list, each row pairing
 * a product summary with its poster's details. updateAdapter stores the caller's list and redraws.
 * onBindViewHolder first fills the title, price text, content, cover image and location from the
 * product. It then fills the avatar, name, level badge and VIP badge from the user. A tap on a row
 * opens CityDetailsActivity for that product. On each bind the badge views are set to hidden
 * before the user's data can show them again.
 */
package com.garnovia.lawchat.city.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.Constant;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.utils.ImageOptionsUtils;
import com.garnovia.lawchat.city.utils.JobPay;
import com.garnovia.lawchat.city.utils.VideoUrl;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    /**
     * Holds the caller's list by reference, and stays null until updateAdapter is called.
     */
    private List<Recommand.DataBean> list;
    /**
     * Display options for the poster's avatar: one placeholder for empty URIs, failures and
     * loading, cached in memory and on disk. The product cover instead uses options chosen by the
     * product type.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .showImageOnLoading(R.drawable.spxq_tupianjiazai_big).cacheInMemory(true).cacheOnDisk(true).build();


    public CityListAdapter(Activity mActivity) {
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
        // The row is inflated against the RecyclerView parent with attachToRoot false, so it keeps
        // its layout params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_city_list, viewGroup, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // ItemViewHolder is the only holder type onCreateViewHolder returns, so every holder
        // reaches the binding below.
        if (holder instanceof ItemViewHolder) {
            final Recommand.DataBean entity = list.get(position);

            ((ItemViewHolder) holder).city_list_tv1.setText(entity.getTcProduct().getTitle());
            // Type 1 shows pay text from JobPay.setPay on the original price. Any other type shows
            // the price prefixed with ￥, or a fixed text when the price is 0; for example price 0
            // on type 3 shows "面议".
            if (entity.getTcProduct().getType() != 1) {
                if (entity.getTcProduct().getPrice() != 0) {
                    ((ItemViewHolder) holder).city_list_tv2.setText("￥" + entity.getTcProduct().getPrice());
                } else {
                    ((ItemViewHolder) holder).city_list_tv2.setText("面议");
                }
            } else {
                ((ItemViewHolder) holder).city_list_tv2.setText(JobPay.setPay(entity.getTcProduct().getOriginalPrice()));
            }
            ((ItemViewHolder) holder).city_list_tv3.setText(entity.getTcProduct().getContent());
            // The cover comes from the first image path. Only when there are none does it come
            // from the URL built from the video URL, and with neither one an empty URI is passed,
            // always with the options for the product type.
            if (entity.getTcProduct().getImagepath() != null && entity.getTcProduct().getImagepath().size() > 0) {
                String icon = entity.getTcProduct().getImagepath().get(0);
                ImageLoader.getInstance().displayImage(URL.getFileUrl(icon), ((ItemViewHolder) holder).city_list_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));
            } else {
                if (!TextUtils.isEmpty(entity.getTcProduct().getVideourl())) {
                    String url = VideoUrl.getUrl(entity.getTcProduct().getVideourl());
                    ImageLoader.getInstance().displayImage(url, ((ItemViewHolder) holder).city_list_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));
                } else {
                    ImageLoader.getInstance().displayImage("", ((ItemViewHolder) holder).city_list_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));
                }
            }
            // The avatar path defaults to the empty string, so a user with no head images still
            // goes through URL.getFileUrl and the avatar options.
            String icon = "";
            if (entity.getUser().getImgforheadlist() != null && entity.getUser().getImgforheadlist().size() > 0) {
                icon = entity.getUser().getImgforheadlist().get(0).getImagepath();
            }
            ImageLoader.getInstance().displayImage(URL.getFileUrl(icon), ((ItemViewHolder) holder).remark_icon_iv, options);
            ((ItemViewHolder) holder).remarket_location_tv.setText(entity.getTcProduct().getLocation());
            ((ItemViewHolder) holder).remark_username_tv.setText(entity.getUser().getUsername());
            ((ItemViewHolder) holder).remarket_grade_iv.setVisibility(View.GONE);
            // The grade badge is shown only when the sex text is non-empty. Its image is set only
            // when the level is below the length of Constant.girl_level; otherwise the image is
            // left as it was.
            if (!TextUtils.isEmpty(entity.getUser().getSex())) {
                ((ItemViewHolder) holder).remarket_grade_iv.setVisibility(View.VISIBLE);
                if (Constant.girl_level.length > entity.getUser().getLevel()) {
                    // Only the exact text "女" selects girl_level; any other non-empty sex selects
                    // boy_level at the same index. For example level 2 with "女" shows
                    // girl_level[2].
                    if (!TextUtils.isEmpty(entity.getUser().getSex()) && TextUtils.equals("女", entity.getUser().getSex())) {
                        ((ItemViewHolder) holder).remarket_grade_iv.setImageResource(Constant.girl_level[entity.getUser().getLevel()]);
                    } else {
                        ((ItemViewHolder) holder).remarket_grade_iv.setImageResource(Constant.boy_level[entity.getUser().getLevel()]);
                    }
                }
            }
            ((ItemViewHolder) holder).remarket_vip_iv.setVisibility(View.GONE);
            // Any viplevel above 0 shows the badge and serves as the index into Constant.vip; for
            // example viplevel 1 shows Constant.vip[1].
            if (entity.getUser().getViplevel() > 0) {
                ((ItemViewHolder) holder).remarket_vip_iv.setVisibility(View.VISIBLE);
                ((ItemViewHolder) holder).remarket_vip_iv.setImageResource(Constant.vip[entity.getUser().getViplevel()]);
            }
            // The listener is replaced on each bind, so the captured entry matches the row's
            // current item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the holder at tap time, so a row that has moved
                    // since binding reports its current adapter position.
                    int position = holder.getPosition();
                    // Unlike the grid adapter, this passes the position unchanged, with request
                    // code 1002.
                    CityDetailsActivity.invoke(mActivity, entity.getTcProduct().getId(), entity.getTcProduct().getUsername(), position, 1002);
                }
            });
        }
    }

    /**
     * Caches the nine row views, found once for each created holder, so binds don't repeat the
     * lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView city_list_iv;
        ImageView remarket_grade_iv;
        ImageView remarket_vip_iv;
        ImageView remark_icon_iv;
        TextView city_list_tv1;
        TextView city_list_tv2;
        TextView city_list_tv3;
        TextView remark_username_tv;
        TextView remarket_location_tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            city_list_iv = (ImageView) itemView.findViewById(R.id.city_list_iv);
            remarket_grade_iv = (ImageView) itemView.findViewById(R.id.remarket_grade_iv);
            remarket_vip_iv = (ImageView) itemView.findViewById(R.id.remarket_vip_iv);
            remark_icon_iv = (ImageView) itemView.findViewById(R.id.remark_icon_iv);
            city_list_tv1 = (TextView) itemView.findViewById(R.id.city_list_tv1);
            city_list_tv2 = (TextView) itemView.findViewById(R.id.city_list_tv2);
            city_list_tv3 = (TextView) itemView.findViewById(R.id.city_list_tv3);
            remark_username_tv = (TextView) itemView.findViewById(R.id.remark_username_tv);
            remarket_location_tv = (TextView) itemView.findViewById(R.id.remarket_location_tv);
        }

    }
}
