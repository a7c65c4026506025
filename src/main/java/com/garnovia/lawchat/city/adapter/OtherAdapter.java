/*
 * Shows other products by a user as image-only RecyclerView rows from other_fabu_layout. Each row
 * shows the product's first image with type-based options, or a placeholder background when the
 * product has no images. Tapping the image opens HeIssueActivity for that product's user. The list
 * is given once in the constructor and kept by reference.
 */
package com.garnovia.lawchat.city.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.city.act.HeIssueActivity;
import com.garnovia.lawchat.city.daobean.DetailsBean;
import com.garnovia.lawchat.city.utils.ImageOptionsUtils;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class OtherAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * May be null, which getItemCount reports as zero rows. Each entry must have a non-null
     * imagepath list, because its size is read directly.
     */
    private List<DetailsBean.DataBean.TcProductVOListBean> bean;
    private DisplayImageOptions options = new DisplayImageOptions
            .Builder()
            .displayer(new RoundedBitmapDisplayer(8))
            .build();

    public OtherAdapter(Context context, List<DetailsBean.DataBean.TcProductVOListBean> bean){
        this.context = context;
        this.bean = bean;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.other_fabu_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemViewHolder) {
            if (bean.get(position).getTcProduct().getImagepath().size()>0){
                ImageLoader.getInstance().displayImage(URL.getFileUrl(bean.get(position).getTcProduct().getImagepath().get(0)),
                        ((ItemViewHolder) holder).fabu_image, ImageOptionsUtils.options(bean.get(position).getTcProduct().getType()));
            } else {
                // With no image, any load still pending for this recycled ImageView is cancelled
                // so it cannot finish later and overwrite the row. The drawable is then cleared
                // and the placeholder is shown as the background.
                ImageLoader.getInstance().cancelDisplayTask(((ItemViewHolder) holder).fabu_image);
                ((ItemViewHolder) holder).fabu_image.setImageDrawable(null);
                ((ItemViewHolder) holder).fabu_image.setBackgroundResource(R.drawable.zhanweitu_zhiye);
            }
        }
        ((ItemViewHolder) holder).fabu_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the constructor's context to be an Activity, and the position
                // used is the one captured at bind time.
                HeIssueActivity.invoke((Activity) context, bean.get(position).getUser().getUsername());
            }
        });
    }

    @Override
    public int getItemCount() {
        return null == bean ? 0 : bean.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView fabu_image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            fabu_image = ((ImageView) itemView.findViewById(R.id.fabu_image));
        }
    }
}
