/*
 * Holds the views of a shop detail layout, found once under a root view given to the constructor,
 * so that binding code can read and fill them through public fields without calling findViewById
 * again. Nothing here sets text, images or listeners. Every field is assigned only in the
 * constructor, and each lookup searches only under the given root.
 */
package com.garnovia.lawchat.city.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.lib.ShopImageLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class ShopInfoViewHolderNew {

    public TextView tvName;
    public TextView tvTime;
    public TextView tvTitle;
    public TextView tvNowPrice;
    public ImageView ivHeader;
    public ImageView ivGrade;
    public ImageView ivVip;
    public ImageView ivSale;
    public TextView tvFindLocation;
    public TextView tvCommentNum;
    public TextView tvBrowseCnt;
    public TextView tvBeforePrice;
    public TextView tvIndsutry;
    public TextView tvLocation;
    public TextView tvPhone;
    public ImageView image_touxiang;
    public ShopImageLayout shopImageLayout;
    public RelativeLayout headerLayout;
    public RelativeLayout emptyLayout;

    public TextView tv_lianxiren;
    public TextView tv_dianhua;
    public TextView tv_other;
    public TextView tv_dizhi;
    public RecyclerViewEmpty recyclerView;
    public LinearLayout other_fabu;
    public RelativeLayout re_address;
    public LinearLayout address;
    public LinearLayout line;//占位区域
    public TextView tv_content;
    public JCVideoPlayerStandard custom_videoplayer_standard;
    /**
     * Expects v to be the inflated view that holds all these ids. An id not found under v leaves
     * its field null. A view whose class does not match its cast throws ClassCastException here,
     * so any layout change must keep the ids and view types in step with these casts.
     */
    public ShopInfoViewHolderNew(View v) {

        // Each lookup stands alone and the order of assignment has no meaning, so fields can be
        // added or removed without affecting the others.
        tvPhone = (TextView) v.findViewById(R.id.shop_info_phone);

        tvName = (TextView) v.findViewById(R.id.remark_info_username_tv);
        tvIndsutry = (TextView) v.findViewById(R.id.remark_info_industry_tv);
        tvTime = (TextView) v.findViewById(R.id.remark_info_time_tv);

        tvCommentNum = (TextView) v.findViewById(R.id.market_info_comment_tv);
        tvBrowseCnt = (TextView)v.findViewById(R.id.market_info_find_tv);
        tvNowPrice = (TextView) v.findViewById(R.id.remarket_info_now_price);
        tvBeforePrice = (TextView) v.findViewById(R.id.remarket_info_before_price);

        tvTitle = (TextView) v.findViewById(R.id.remarket_info_title_tv);
        tvLocation = (TextView) v.findViewById(R.id.remarket_info_location_tv);
        tvFindLocation = (TextView) v.findViewById(R.id.market_info_location_right_tv);

        ivHeader = (ImageView) v.findViewById(R.id.remark_info_icon_iv);
        ivGrade = (ImageView) v.findViewById(R.id.remarket_info_grade_iv);
        ivVip = (ImageView) v.findViewById(R.id.remarket_info_vip_iv);

        shopImageLayout = (ShopImageLayout) v.findViewById(R.id.shop_info_image_layout);

        headerLayout = (RelativeLayout) v.findViewById(R.id.market_info_header_layout);

        emptyLayout = (RelativeLayout) v.findViewById(R.id.shop_info_comment_empty);

        ivSale = (ImageView) v.findViewById(R.id.shop_info_not_sale_iv);

        image_touxiang = (ImageView) v.findViewById(R.id.image_touxiang);
        tv_lianxiren = (TextView) v.findViewById(R.id.tv_lianxiren);
        tv_dianhua = (TextView) v.findViewById(R.id.tv_dianhua);
        tv_other = (TextView) v.findViewById(R.id.tv_other);
        // For custom view types the layout must declare this exact class, or a subclass, at this
        // id, or the cast fails.
        recyclerView = (RecyclerViewEmpty) v.findViewById(R.id.recyclerView);
        other_fabu = (LinearLayout) v.findViewById(R.id.other_fabu);
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        // The video player is only looked up here; any playback setup or release belongs to the
        // code that uses this holder.
        custom_videoplayer_standard = (JCVideoPlayerStandard) v.findViewById(R.id.custom_videoplayer_standard);
        address = (LinearLayout) v.findViewById(R.id.address);
        re_address = (RelativeLayout) v.findViewById(R.id.re_address);
        tv_dizhi = (TextView) v.findViewById(R.id.tv_dizhi);
        line = (LinearLayout) v.findViewById(R.id.line);
    }
}
