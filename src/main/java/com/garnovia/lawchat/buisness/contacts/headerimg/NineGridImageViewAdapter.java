package com.garnovia.lawchat.buisness.contacts.headerimg;

import android.content.Context;
import android.widget.ImageView;

/**
 * Subclasses decide how one item of type T is loaded into a grid cell.
 */
public abstract class NineGridImageViewAdapter<T> {

    /**
     * 用于显示图片
     *
     * @param context   上下文
     * @param imageView 显示图片的ImageView
     * @param t         图片地址或者文件或Uri
     */
    protected abstract void onDisplayImage(Context context, ImageView imageView, T t);

    /**
     * 生成一个拉伸填满的ImageView
     *
     * @param context 上下文
     * @return 新建的ImageView
     */
    protected ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        // FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }
}
