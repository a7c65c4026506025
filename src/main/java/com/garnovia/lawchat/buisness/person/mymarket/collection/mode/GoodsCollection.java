/*
 * Holds a name and a public adapter built from an array of image addresses. initAdapter must run
 * before adapter is read. It creates an adapter whose count is the array length and whose rows are
 * ImageViews filled by Universal Image Loader.
 */
package com.garnovia.lawchat.buisness.person.mymarket.collection.mode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsCollection {
    private String name;

    public BaseAdapter adapter;

    /** 用图片地址建一个画廊适配器, 每项一张图 */
    public void initAdapter(final Context context, final String[] imageUrls) {
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public Object getItem(int position) {
                return imageUrls[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused, and anything else, including null, gets a new
                // one. The center-crop scale type is set again on every bind.
                ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(imageUrls[position], imageView);
                return imageView;
            }
        };
    }

    public void setName(String name) {
        this.name = name;
    }
}
