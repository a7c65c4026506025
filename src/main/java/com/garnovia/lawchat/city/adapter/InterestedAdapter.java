/*
 * Shows a RecyclerView list of "interested" product entries, each pairing a product with the user
 * who published it. A caller passes a list to updateAdapter, which keeps it and redraws every row.
 * onCreateViewHolder inflates one row layout, and ItemViewHolder looks up that row's views once.
 * onBindViewHolder then fills the title, price, content, cover image, avatar, location, nickname
 * and level/VIP badges from the entry. Tapping a row opens CityDetailsActivity for that product
 * with request code 1002, and all images go through the shared ImageLoader singleton with options
 * chosen by product type.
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
import com.garnovia.lawchat.city.daobean.DetailsBean;
import com.garnovia.lawchat.city.utils.ImageOptionsUtils;
import com.garnovia.lawchat.city.utils.JobPay;
import com.garnovia.lawchat.city.utils.VideoUrl;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class InterestedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, held by reference from updateAdapter; it stays null until then, and
     * getItemCount reports that as zero rows.
     */
    private List<DetailsBean.DataBean.InterestedProductListBean> list;
    /**
     * Used both to inflate rows and as the starting Activity for the details screen.
     */
    private Activity mActivity;
    private OnItemClickListener onItemClickListener;

    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .showImageOnLoading(R.drawable.spxq_tupianjiazai_big)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public InterestedAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    /**
     * Replaces the whole data set with the given list itself, not a copy, so later edits to it
     * appear after the next refresh; notifyDataSetChanged rebinds every visible row.
     */
    public void updateAdapter(List<DetailsBean.DataBean.InterestedProductListBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_city_list, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final DetailsBean.DataBean.InterestedProductListBean entity = list.get(position);
            ItemViewHolder myHolder = ((ItemViewHolder) holder);
            myHolder.city_list_tv1.setText(entity.getTcProduct().getTitle());

            // Type 1 products show pay text that JobPay builds from the original price. Every
            // other type shows the currency sign followed by the price, so a price of 30 appears
            // as the sign then 30.
            if (entity.getTcProduct().getType() != 1) {
                myHolder.city_list_tv2.setText("￥" + entity.getTcProduct().getPrice());
            } else {
                myHolder.city_list_tv2.setText(JobPay.setPay(entity.getTcProduct().getOriginalPrice()));
            }
            myHolder.city_list_tv3.setText(entity.getTcProduct().getContent());

            // The cover uses the first imagepath entry, else the video URL mapped through
            // VideoUrl, else an empty URI. Loading even an empty URI replaces whatever picture a
            // recycled row was showing, and the type's options decide the image shown for it.
            if (entity.getTcProduct().getImagepath() != null && entity.getTcProduct().getImagepath().size() > 0) {
                String path = entity.getTcProduct().getImagepath().get(0);
                ImageLoader.getInstance().displayImage(URL.getFileUrl(path), myHolder.city_list_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));
            } else if (!TextUtils.isEmpty(entity.getTcProduct().getVideourl())) {
                ImageLoader.getInstance().displayImage(VideoUrl.getUrl(entity.getTcProduct().getVideourl()), myHolder.city_list_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));
            } else {
                ImageLoader.getInstance().displayImage("", myHolder.city_list_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));
            }
            // Defaults to empty so that a user without head images still gets a load call on the
            // avatar view, which replaces a recycled row's old avatar.
            String imgforheadlist = "";
            if (entity.getUser().getImgforheadlist() != null && entity.getUser().getImgforheadlist().size() > 0) {
                imgforheadlist = entity.getUser()
                        .getImgforheadlist().get(0).getImagepath();
            }

            ImageLoader.getInstance().displayImage(URL.getFileUrl(imgforheadlist), myHolder.remark_icon_iv, ImageOptionsUtils.options(entity.getTcProduct().getType()));

            myHolder.remarket_location_tv.setText(entity.getTcProduct().getLocation());
            myHolder.remark_username_tv.setText(entity.getUser().getNickname());
            // Rows are recycled, so both badge views are reset to GONE before each bind; otherwise
            // a previous entry's badge would stay visible.
            myHolder.remarket_grade_iv.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(entity.getUser().getSex())) {
                myHolder.remarket_grade_iv.setVisibility(View.VISIBLE);
                // The level indexes both badge tables but is checked only against girl_level's
                // length. When sex equals the literal "女" the girl table is used, and any other
                // non-empty value uses boy_level; for example, level 2 with sex "女" shows
                // girl_level[2].
                if (Constant.girl_level.length > entity.getUser().getLevel()) {
                    if (!TextUtils.isEmpty(entity.getUser().getSex()) && TextUtils.equals("女", entity.getUser().getSex())) {
                        myHolder.remarket_grade_iv.setImageResource(Constant.girl_level[entity.getUser().getLevel()]);
                    } else {
                        myHolder.remarket_grade_iv.setImageResource(Constant.boy_level[entity.getUser().getLevel()]);
                    }
                }
            }
            myHolder.remarket_vip_iv.setVisibility(View.GONE);
            // A VIP level above zero picks its icon from Constant.vip using that same number as
            // the index.
            if (entity.getUser().getViplevel() > 0) {
                myHolder.remarket_vip_iv.setVisibility(View.VISIBLE);
                myHolder.remarket_vip_iv.setImageResource(Constant.vip[entity.getUser().getViplevel()]);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the row is tapped, not captured at bind time, so
                    // it follows the row if items have moved since binding.
                    int layoutPosition = holder.getPosition();
                    CityDetailsActivity.invoke(mActivity, entity.getTcProduct().getId(), entity.getTcProduct().getUsername(), layoutPosition, 1002);
                }
            });
        }
    }

    /**
     * Holds the row's views, found once per inflated layout, so that binding does not search the
     * view tree again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView city_list_iv;

        public ImageView remarket_grade_iv;
        public ImageView remarket_vip_iv;

        public ImageView remark_icon_iv;

        public TextView city_list_tv1;
        public TextView city_list_tv2;
        public TextView city_list_tv3;

        public TextView remark_username_tv;
        public TextView remarket_location_tv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            city_list_iv = ((ImageView) itemView.findViewById(R.id.city_list_iv));

            remarket_grade_iv = ((ImageView) itemView.findViewById(R.id.remarket_grade_iv));
            remarket_vip_iv = ((ImageView) itemView.findViewById(R.id.remarket_vip_iv));

            remark_icon_iv = ((ImageView) itemView.findViewById(R.id.remark_icon_iv));

            city_list_tv1 = ((TextView) itemView.findViewById(R.id.city_list_tv1));
            city_list_tv2 = ((TextView) itemView.findViewById(R.id.city_list_tv2));
            city_list_tv3 = ((TextView) itemView.findViewById(R.id.city_list_tv3));

            remark_username_tv = ((TextView) itemView.findViewById(R.id.remark_username_tv));
            remarket_location_tv = ((TextView) itemView.findViewById(R.id.remarket_location_tv));
        }
    }
}
