/*
 * Renders each goods entry (a product plus a counts map) into a recycled item_goods row. The type
 * code picks the status text, the product type picks the price label, and the image count picks
 * one of three image layouts. Taps on the share and setting containers, and on the time label for
 * type 704, all go to the single callback, with the row position stored as the view tag. Taps on
 * the whole row or on the multi-image strip open CityDetailsActivity with the product id,
 * username, position and requestCode. updateGoodsAdapter swaps the list and type, then refreshes
 * the rows.
 */
package com.garnovia.lawchat.buisness.person.mymarket.publish;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.city.utils.ImageOptionsUtils;
import com.garnovia.lawchat.city.utils.JobPay;
import com.garnovia.lawchat.city.utils.VideoUrl;
import com.garnovia.lawchat.model.entity.goods.ProductEntity;
import com.garnovia.lawchat.model.entity.goods.ProductMap;
import com.garnovia.lawchat.model.entity.goods.SearchList;
import com.garnovia.lawchat.net.request.URL;
import com.garnovia.lawchat.utils.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class AdapterItemGoods extends BaseAdapter implements View.OnClickListener {
    private Activity mActivity;
    private List<SearchList.GoodsEntity> listGoods;
    /**
     * Not used here except to pass unchanged to CityDetailsActivity.invoke on both kinds of row
     * tap.
     */
    private int requestCode;
    /**
     * Drives the time label in getView: 704 shows a countdown, 705 shows a fixed text, and any
     * other value leaves tvGoodsTime untouched.
     */
    private int type;
    /**
     * Every click routed through onClick goes to this callback, so it must be non-null before any
     * share, setting or countdown tap.
     */
    private CallBackGoodsItem mCallBack;

    public AdapterItemGoods(Activity activity, List<SearchList.GoodsEntity> listGoods, int type, CallBackGoodsItem mCallBack, int requestCode) {
        this.mActivity = activity;
        this.listGoods = listGoods;
        this.type = type;
        this.requestCode = requestCode;
        this.mCallBack = mCallBack;
    }

    @Override
    public int getCount() {
        return listGoods.size();
    }

    @Override
    public Object getItem(int position) {
        return listGoods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    /**
     * Stores the given list reference as is, so getCount, getItem and the click listeners all read
     * the new list after notifyDataSetChanged.
     */
    public void updateGoodsAdapter(List<SearchList.GoodsEntity> list, int type) {
        this.listGoods = list;
        this.type = type;
        this.notifyDataSetChanged();
    }

    /**
     * 显示图片的配置
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both the product and the map may be null; each is null-checked before its views are
        // filled.
        ProductEntity goods = listGoods.get(position).getTcProduct();
        ProductMap map = listGoods.get(position).getMap();
        // A row is inflated and given a ViewHolder only when no recycled view is offered;
        // otherwise the holder is read back from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_goods, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The countdown is 30 minus the days between the last update time and now; for example, if
        // daysBetween gives 12, the label is formatted with 18.
        if (this.type == 704 && goods != null) {
            int episode = 30;
            long update = goods.getUpdatetime();
            int day = episode - DateUtil.daysBetween(new Date(update), new Date(System.currentTimeMillis()));
            String dayDesc = String.format(mActivity.getResources().getString(R.string.str_showing_data), day);
            holder.tvGoodsTime.setText(dayDesc);
            holder.tvGoodsTime.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
            // The position tag lets the callback tell which row's label was tapped.
            holder.tvGoodsTime.setOnClickListener(this);
            holder.tvGoodsTime.setTag(position);
        } else if (this.type == 705) {
            // In this branch no click listener or tag is set on the label.
            holder.tvGoodsTime.setText("已下架");
            holder.tvGoodsTime.setTextColor(mActivity.getResources().getColor(R.color.text_gray));
        }

        if (goods != null) {
            holder.tvGoodsName.setText(goods.getTitle());
            // The original price text is filled in but then hidden with GONE.
            holder.tvGoodsPressBefore.setText("原价 " + goods.getOriginalPrice());
            holder.tvGoodsPressBefore.setVisibility(View.GONE);
            // Products of type 1 show JobPay.setPay of the original price; any other type shows
            // the price with a yuan sign, or "面议" when the price is 0.
            if (goods.getType() != 1) {
                if (goods.getPrice() != 0) {
                    holder.tvGoodsPress.setText("￥" + goods.getPrice());
                } else {
                    holder.tvGoodsPress.setText("面议");
                }
            } else {
                holder.tvGoodsPress.setText(JobPay.setPay(goods.getOriginalPrice()));
            }
            List<String> lists = goods.getProductImgs();
            String downUrl = URL.getFileUrl("");
            //先以空地址加载，显示默认图
            ImageLoader.getInstance().displayImage(downUrl, holder.ivShowPic, ImageOptionsUtils.options(goods.getType()));
            // Exactly one of the three image containers ends up visible: one image uses ivShowPic,
            // two images use the two-picture row, and three or more use the horizontal strip.
            if (lists != null && lists.size() > 0) {
                if (lists.size() == 1) {
                    holder.ivShowPic.setVisibility(View.VISIBLE);
                    holder.ll_two_pic_layoput.setVisibility(View.GONE);
                    holder.coupon_home_ad_hv.setVisibility(View.GONE);
                    // Clearing the strip here drops thumbnails left over from an earlier binding
                    // of this recycled row.
                    holder.header_ll.removeAllViews();
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(lists.get(0)), holder.ivShowPic, ImageOptionsUtils.options(goods.getType()));
                } else if (lists.size() == 2) {
                    holder.ivShowPic.setVisibility(View.GONE);
                    holder.coupon_home_ad_hv.setVisibility(View.GONE);
                    holder.ll_two_pic_layoput.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(lists.get(0)), holder.ivShowPic1, ImageOptionsUtils.options(goods.getType()));
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(lists.get(1)), holder.ivShowPic2, ImageOptionsUtils.options(goods.getType()));
                } else {
                    holder.ivShowPic.setVisibility(View.GONE);
                    holder.ll_two_pic_layoput.setVisibility(View.GONE);
                    holder.coupon_home_ad_hv.setVisibility(View.VISIBLE);
                    // The strip is rebuilt from scratch each time. Each image gets its own
                    // inflated item_header_imge view, added at index i, so the order matches the
                    // product's image list.
                    holder.header_ll.removeAllViews();
                    for (int i = 0; i < lists.size(); i++) {
                        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_header_imge, null);
                        ImageView iv_show_img = (ImageView) view.findViewById(R.id.iv_show_img);
                        ImageLoader.getInstance().displayImage(URL.getFileUrl(lists.get(i)), iv_show_img, ImageOptionsUtils.options(goods.getType()));
                        holder.header_ll.addView(view, i);
                    }
                    // The strip gets its own listener that opens the same details screen as the
                    // row tap.
                    holder.header_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CityDetailsActivity.invoke(mActivity, listGoods.get(position).getTcProduct().getId(), listGoods.get(position).getTcProduct().getUsername(), position, requestCode);
                        }
                    });
                }
            } else {
                // With no images, the single view stays visible. If a video URL is present, its
                // thumbnail URL is built through VideoUrl.getUrl; otherwise the default image from
                // the earlier empty-address load remains.
                holder.ivShowPic.setVisibility(View.VISIBLE);
                holder.ll_two_pic_layoput.setVisibility(View.GONE);
                holder.coupon_home_ad_hv.setVisibility(View.GONE);
                holder.header_ll.removeAllViews();
                if (!TextUtils.isEmpty(goods.getVideourl())) {
                    ImageLoader.getInstance().displayImage(URL.getFileUrl(VideoUrl.getUrl(goods.getVideourl())), holder.ivShowPic, ImageOptionsUtils.options(goods.getType()));
                }
            }
        }
        if (map != null) {
            // The counts are turned into strings by concatenating them with "".
            holder.tvGoodsCollection.setText(map.getFavoritetotal() + "");
            holder.tvGoodsWords.setText(map.getWordtotal() + "");
        }

        // Share and setting share one listener. The callback can tell them apart by the view, and
        // find the row by the position tag.
        holder.ivShare.setOnClickListener(this);
        holder.ivShare.setTag(position);

        holder.ivSetting.setOnClickListener(this);
        holder.ivSetting.setTag(position);

        // A new listener is set on every bind, replacing the one from the row's earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CityDetailsActivity.invoke(mActivity, listGoods.get(position).getTcProduct().getId(), listGoods.get(position).getTcProduct().getUsername(), position, requestCode);
            }
        });


        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Hands over the tapped view itself; the callback must read its tag to get the row
        // position.
        mCallBack.goodsItemClick(view);
    }

    public interface CallBackGoodsItem {
        void goodsItemClick(View view);
    }

    /**
     * Looks up every child view once per inflated row and is kept as the row's tag, so later binds
     * skip findViewById.
     */
    class ViewHolder {
        LinearLayout header_ll;
        HorizontalScrollView coupon_home_ad_hv;
        LinearLayout ll_two_pic_layoput;
        TextView tvGoodsName, tvGoodsTime, tvGoodsPress, tvGoodsPressBefore;
        LinearLayout ivShare, ivSetting;
        TextView tvGoodsCollection, tvGoodsWords;
        ImageView ivShowPic, ivShowPic1, ivShowPic2;

        public ViewHolder(View convertView) {
            header_ll = (LinearLayout) convertView.findViewById(R.id.header_ll);
            coupon_home_ad_hv = (HorizontalScrollView) convertView.findViewById(R.id.coupon_home_ad_hv);
            ll_two_pic_layoput = (LinearLayout) convertView.findViewById(R.id.ll_two_pic_layoput);
            tvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            tvGoodsTime = (TextView) convertView.findViewById(R.id.tv_show_time);
            tvGoodsPress = (TextView) convertView.findViewById(R.id.tv_goods_press);
            tvGoodsPressBefore = (TextView) convertView.findViewById(R.id.tv_goods_press_before);
            ivShare = (LinearLayout) convertView.findViewById(R.id.ll_goods_share);
            ivSetting = (LinearLayout) convertView.findViewById(R.id.ll_goods_setting);
            tvGoodsCollection = (TextView) convertView.findViewById(R.id.tv_goods_collection);
            tvGoodsWords = (TextView) convertView.findViewById(R.id.tv_goods_words);
            ivShowPic = (ImageView) convertView.findViewById(R.id.iv_show_img);
            ivShowPic1 = (ImageView) convertView.findViewById(R.id.iv_show_img1);
            ivShowPic2 = (ImageView) convertView.findViewById(R.id.iv_show_img2);
        }
    }

}
