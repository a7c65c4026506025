/*
 * Holds the views of one shop item, found by id once in the constructor so callers can fill them
 * directly without repeated lookups. It keeps no data and no behaviour of its own.
 */
package com.garnovia.lawchat.buisness.discover.remarket;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.widget.lib.ShopImageLayout;

/**
 * 商铺内容视图持有类
 */
public class ShopInfoViewHolder {

    public TextView tvPhone;
    public TextView tvName;
    public TextView tvTime;
    public ImageView ivSale;
    public TextView tvIndsutry;
    public TextView tvCommentNum;
    public TextView tvBrowseCnt;
    public TextView tvNowPrice;
    public TextView tvBeforePrice;
    public TextView tvTitle;
    public TextView tvLocation;
    public TextView tvFindLocation;
    public ImageView ivHeader;
    public ImageView ivGrade;
    public ImageView ivVip;
    public ShopImageLayout shopImageLayout;
    public RelativeLayout emptyLayout;
    public RelativeLayout headerLayout;

    /**
     * The given view must come from a layout that contains these ids. A missing id leaves its
     * field null, and a view of another type makes the cast throw ClassCastException.
     */
    public ShopInfoViewHolder(View view) {
        tvPhone = (TextView) view.findViewById(R.id.shop_info_phone);

        tvName = (TextView) view.findViewById(R.id.remark_info_username_tv);
        tvIndsutry = (TextView) view.findViewById(R.id.remark_info_industry_tv);
        tvTime = (TextView) view.findViewById(R.id.remark_info_time_tv);
        tvCommentNum = (TextView) view.findViewById(R.id.market_info_comment_tv);
        tvBrowseCnt = (TextView) view.findViewById(R.id.market_info_find_tv);

        tvNowPrice = (TextView) view.findViewById(R.id.remarket_info_now_price);
        tvBeforePrice = (TextView) view.findViewById(R.id.remarket_info_before_price);
        tvTitle = (TextView) view.findViewById(R.id.remarket_info_title_tv);
        tvLocation = (TextView) view.findViewById(R.id.remarket_info_location_tv);
        tvFindLocation = (TextView) view.findViewById(R.id.market_info_location_right_tv);

        ivHeader = (ImageView) view.findViewById(R.id.remark_info_icon_iv);
        ivGrade = (ImageView) view.findViewById(R.id.remarket_info_grade_iv);
        ivVip = (ImageView) view.findViewById(R.id.remarket_info_vip_iv);
        shopImageLayout = (ShopImageLayout) view.findViewById(R.id.shop_info_image_layout);
        // The header and empty-comment layouts are stored too, so callers can change their
        // visibility directly.
        headerLayout =  (RelativeLayout) view.findViewById(R.id.market_info_header_layout);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.shop_info_comment_empty);
        ivSale = (ImageView) view.findViewById(R.id.shop_info_not_sale_iv);
    }
}
