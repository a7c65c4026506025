/*
 * Fills the same item_city_list rows as CityListAdapter, but on JavaBeanBaseAdapter rather than
 * RecyclerView. setData replaces the contents through the base class's clear and addAll. bindView
 * looks up each view from the holder and fills it with the same product, price, cover, avatar and
 * badge rules. A tap opens CityDetailsActivity with the bound position and request code 1002.
 */
package com.garnovia.lawchat.city.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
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

public class CityRecommListAdapter extends JavaBeanBaseAdapter<Recommand.DataBean> {
    /**
     * Avatar display options: one placeholder drawable for empty URIs, failures and loading,
     * cached in memory and on disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .showImageOnLoading(R.drawable.spxq_tupianjiazai_big).cacheInMemory(true).cacheOnDisk(true).build();

    /**
     * Replaces the contents rather than appending to them, because clear runs before addAll.
     */
    public void setData(List<Recommand.DataBean> list) {
        clear();
        addAll(list);
    }

    public CityRecommListAdapter(Context context) {
        super(context, R.layout.item_city_list);
    }

    @Override
    protected void bindView(final int position, ViewHolder holder, final Recommand.DataBean entity) {
        // Views are fetched through holder.getView on every bind; none are kept in fields of this
        // adapter.
        ImageView city_list_iv = (ImageView) holder.getView(R.id.city_list_iv);
        ImageView remarket_grade_iv = (ImageView) holder.getView(R.id.remarket_grade_iv);
        ImageView remarket_vip_iv = (ImageView) holder.getView(R.id.remarket_vip_iv);
        ImageView remark_icon_iv = (ImageView) holder.getView(R.id.remark_icon_iv);
        TextView city_list_tv1 = (TextView) holder.getView(R.id.city_list_tv1);
        TextView city_list_tv2 = (TextView) holder.getView(R.id.city_list_tv2);
        TextView city_list_tv3 = (TextView) holder.getView(R.id.city_list_tv3);
        TextView remark_username_tv = (TextView) holder.getView(R.id.remark_username_tv);
        TextView remarket_location_tv = (TextView) holder.getView(R.id.remarket_location_tv);

        city_list_tv1.setText(entity.getTcProduct().getTitle());
        // Type 1 shows JobPay.setPay of the original price. Any other type shows "￥" plus the
        // price, or "面议" when the price is 0; for example price 120 on type 2 shows "￥120".
        if (entity.getTcProduct().getType() != 1) {
            if (entity.getTcProduct().getPrice() != 0) {
                city_list_tv2.setText("￥" + entity.getTcProduct().getPrice());
            } else {
                city_list_tv2.setText("面议");
            }
        } else {
            city_list_tv2.setText(JobPay.setPay(entity.getTcProduct().getOriginalPrice()));
        }
        city_list_tv3.setText(entity.getTcProduct().getContent());
        // The first image path takes priority, then the URL built from the video URL, then an
        // empty URI, each shown with the options for the product type.
        if (entity.getTcProduct().getImagepath() != null && entity.getTcProduct().getImagepath().size() > 0) {
            String icon = entity.getTcProduct().getImagepath().get(0);
            ImageLoader.getInstance().displayImage(URL.getFileUrl(icon), city_list_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));
        } else {
            if (!TextUtils.isEmpty(entity.getTcProduct().getVideourl())) {
                String url = VideoUrl.getUrl(entity.getTcProduct().getVideourl());
                ImageLoader.getInstance().displayImage(url, city_list_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));
            } else {
                ImageLoader.getInstance().displayImage("", city_list_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));
            }
        }
        // Defaults to the empty string, so a user without head images still gets URL.getFileUrl
        // and the avatar options.
        String icon = "";
        if (entity.getUser().getImgforheadlist() != null && entity.getUser().getImgforheadlist().size() > 0) {
            icon = entity.getUser().getImgforheadlist().get(0).getImagepath();
        }
        ImageLoader.getInstance().displayImage(URL.getFileUrl(icon), remark_icon_iv, options);
        remarket_location_tv.setText(entity.getTcProduct().getLocation());
        remark_username_tv.setText(entity.getUser().getUsername());
        // The badge is hidden on every bind first, so a reused row does not carry a badge that
        // this entry's user lacks.
        remarket_grade_iv.setVisibility(View.GONE);
        // A non-empty sex makes the grade badge visible. Its image changes only when the level is
        // below the length of Constant.girl_level, and otherwise keeps its previous drawable.
        if (!TextUtils.isEmpty(entity.getUser().getSex())) {
            remarket_grade_iv.setVisibility(View.VISIBLE);
            if (Constant.girl_level.length > entity.getUser().getLevel()) {
                // The exact text "女" picks girl_level, and any other non-empty sex picks
                // boy_level, both indexed by the level; for example level 1 with another sex shows
                // boy_level[1].
                if (!TextUtils.isEmpty(entity.getUser().getSex()) && TextUtils.equals("女", entity.getUser().getSex())) {
                    remarket_grade_iv.setImageResource(Constant.girl_level[entity.getUser().getLevel()]);
                } else {
                    remarket_grade_iv.setImageResource(Constant.boy_level[entity.getUser().getLevel()]);
                }
            }
        }
        remarket_vip_iv.setVisibility(View.GONE);
        // Any viplevel above 0 shows the VIP badge and is used directly as the index into
        // Constant.vip.
        if (entity.getUser().getViplevel() > 0) {
            remarket_vip_iv.setVisibility(View.VISIBLE);
            remarket_vip_iv.setImageResource(Constant.vip[entity.getUser().getViplevel()]);
        }

        // The listener is replaced on each bind. Unlike CityListAdapter, it passes the position
        // captured at bind time rather than one read at tap time.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityDetailsActivity.invoke(getContext(), entity.getTcProduct().getId(), entity.getTcProduct().getUsername(), position, 1002);
            }
        });
    }


}
