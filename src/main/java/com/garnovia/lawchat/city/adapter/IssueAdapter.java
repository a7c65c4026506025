/*
 * Binds recommended product entries into issue_lv_item rows through JavaBeanBaseAdapter, which
 * supplies the holder view lookups, the convert view, mContext and the clear/addAll list
 * operations. setData swaps in a new list. bindView fills each row's cover image, title, price and
 * content, then makes the whole row open CityDetailsActivity with request code 1002.
 */
package com.garnovia.lawchat.city.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.act.CityDetailsActivity;
import com.garnovia.lawchat.city.daobean.Recommand;
import com.garnovia.lawchat.city.utils.ImageOptionsUtils;
import com.garnovia.lawchat.city.utils.JobPay;
import com.garnovia.lawchat.city.utils.VideoUrl;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class IssueAdapter extends JavaBeanBaseAdapter<Recommand.DataBean> {
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.spxq_tupianjiazai_big)
            .showImageOnFail(R.drawable.spxq_tupianjiazai_big)
            .showImageOnLoading(R.drawable.spxq_tupianjiazai_big)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    public IssueAdapter(Context context) {
        super(context, R.layout.issue_lv_item);
    }

    @Override
    protected void bindView(final int position, JavaBeanBaseAdapter.ViewHolder holder, final Recommand.DataBean entity) {
        ImageView issue_iv_img = (ImageView) holder.getView(R.id.issue_iv_img);
        TextView issue_tv_name = (TextView) holder.getView(R.id.issue_tv_name);
        TextView issue_tv_price = (TextView) holder.getView(R.id.issue_tv_price);
        TextView issue_tv_comment = (TextView) holder.getView(R.id.issue_tv_comment);

        // Uses the same cover fallback as the other product lists: the first image path, else the
        // video URL through VideoUrl, else an empty URI so the recycled ImageView is still
        // overwritten.
        if (entity.getTcProduct().getImagepath() != null && entity.getTcProduct().getImagepath().size() > 0) {
            String path = entity.getTcProduct().getImagepath().get(0);
            ImageLoader.getInstance().displayImage(URL.getFileUrl(path), issue_iv_img, ImageOptionsUtils.options(entity.getTcProduct().getType()));
        } else if (!TextUtils.isEmpty(entity.getTcProduct().getVideourl())) {
            ImageLoader.getInstance().displayImage(VideoUrl.getUrl(entity.getTcProduct().getVideourl()), issue_iv_img, ImageOptionsUtils.options(entity.getTcProduct().getType()));
        } else {
            ImageLoader.getInstance().displayImage("", issue_iv_img, ImageOptionsUtils.options(entity.getTcProduct().getType()));
        }

        issue_tv_name.setText(entity.getTcProduct().getTitle());
        // Type 1 ignores price and shows JobPay text built from the original price. Other types
        // show a fixed text label when the price is 0, and otherwise the currency sign plus the
        // price; for example, type 2 with price 0 shows the label, and type 2 with price 80 shows
        // the sign then 80.
        if (entity.getTcProduct().getType() != 1) {
            if (entity.getTcProduct().getPrice() != 0) {
                issue_tv_price.setText("￥" + entity.getTcProduct().getPrice());
            } else {
                issue_tv_price.setText("面议");
            }
        } else {
            issue_tv_price.setText(JobPay.setPay(entity.getTcProduct().getOriginalPrice()));
        }
        issue_tv_comment.setText(entity.getTcProduct().getContent());

        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The index passed is one less than this adapter's own position, so the row at
                // position 3 sends 2.
                CityDetailsActivity.invoke(mContext, entity.getTcProduct().getId(), entity.getTcProduct().getUsername(),position-1,1002);
            }
        });
    }

    /**
     * Replaces the contents rather than appending: the old items are cleared first, then the new
     * list's items are added.
     */
    public void setData(List<Recommand.DataBean> list) {
        clear();
        addAll(list);
    }
}
