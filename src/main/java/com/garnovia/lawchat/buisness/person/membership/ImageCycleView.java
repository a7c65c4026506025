/*
 * A LinearLayout subclass whose two constructors only pass through to LinearLayout. It also
 * defines ImageCycleViewListener, through which the user of this view loads each image into an
 * ImageView and handles a tap with its ADInfo and position.
 */
package com.garnovia.lawchat.buisness.person.membership;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 会员中心的广告轮播视图。图片的显示和点击交给 ImageCycleViewListener。
 */
public class ImageCycleView extends LinearLayout {

    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ImageCycleViewListener {
        /** 加载一张轮播图片 */
        void displayImage(String imageURL, ImageView imageView);

        /** 点击了第 position 张图片 */
        void onImageClick(ADInfo info, int position, View imageView);
    }
}
