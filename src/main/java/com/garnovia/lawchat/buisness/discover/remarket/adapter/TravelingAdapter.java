/*
 * Feeds an AdapterView with goods entries through BaseListAdapter, reusing its item storage,
 * inflater and activity. setData swaps the whole content and redraws. getView recycles rows via a
 * ViewHolder kept in the view's tag and fills in title, price, original price, first product image
 * with rounded corners and update date. It also makes a tap open the shop detail screen.
 */
package com.garnovia.lawchat.buisness.discover.remarket.adapter;

import android.app.Activity;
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
import com.garnovia.lawchatlib.uitl.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class TravelingAdapter extends BaseListAdapter<SearchList.GoodsEntity> {


    public TravelingAdapter(Activity activity, List<SearchList.GoodsEntity> list) {
        super(activity, list);
    }

    /**
     * Clears first so the new list replaces the old items instead of being appended to them, then
     * notifies once after both changes.
     */
    public void setData(List<SearchList.GoodsEntity> list) {
        clearAll();
        addALL(list);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Built anew on every getView call; corners are rounded with radius 13, and an empty URI
        // shows the placeholder drawable.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(13))
                .build();
        ViewHolder viewHolder = null;
        // A recycled view is reused only when it is a LinearLayout. Anything else gets a fresh
        // item_travel row and a new holder stored as its tag, which the else branch reads back.
        if (convertView == null || !(convertView instanceof LinearLayout)) {
            convertView = mInflater.inflate(R.layout.item_travel, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SearchList.GoodsEntity entity = (SearchList.GoodsEntity) getItem(position);
        viewHolder.tvTitle.setText(entity.getErProduct().getTitle());
        viewHolder.tvRank.setText("￥:"+entity.getErProduct().getPrice());
        viewHolder.tvDefPrice.setText("原价 ￥"+entity.getErProduct().getOriginalPrice());
        // Takes the first product image, or an empty string when the product is null or has no
        // images; either result still goes through URL.getFileUrl.
        String imgUrl =(entity.getErProduct()!=null&&entity.getErProduct().getProductImgs()!=null&&entity.getErProduct().getProductImgs().size()>0)?entity.getErProduct().getProductImgs().get(0):"";
        ImageLoader.getInstance().displayImage(URL.getFileUrl(imgUrl), viewHolder.ivImage, options);
        viewHolder.tvTime.setText(""+ DateUtil.parserTimeLongToYmd(entity.getErProduct().getUpdatetime()));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position minus one, so tapping row 3 sends 2, together with the
                // constant 1002.
                ShopInfoActivity.invoke(mActivity,entity.getErProduct().getId(),entity.getErProduct().getUsername(),position-1,1002);
            }
        });
        return convertView;
    }

    static class ViewHolder {

        LinearLayout llRootView;

        ImageView ivImage;

        TextView tvTitle;

        TextView tvRank;

        TextView tvDefPrice;

        TextView tvTime;


        ViewHolder(View v) {
            llRootView = (LinearLayout) v.findViewById(R.id.ll_root_view);
            ivImage = (ImageView) v.findViewById(R.id.iv_image);
            tvTitle=(TextView)v.findViewById(R.id.tv_title);
            tvRank=(TextView)v.findViewById(R.id.tv_rank);
            tvDefPrice=(TextView)v.findViewById(R.id.tv_price);
            tvTime=(TextView)v.findViewById(R.id.tv_time);
        }
    }


}
