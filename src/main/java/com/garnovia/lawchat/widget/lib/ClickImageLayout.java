/*
 * Holds the avatars shown for the users who liked a post, each a fixed-size square. setImageData
 * ignores an empty list, sets one row with one column per entry, and adds ImageView children only
 * while listData is null. listData starts as an empty list, not null. onLayout places no children.
 */
package com.garnovia.lawchat.widget.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.model.entity.discover.FriendDynamicResult;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说动态图片点赞头像
 */

public class ClickImageLayout extends ViewGroup {
    /**
     * Set by generateChildrenLayout. Nothing else in this class reads them.
     */
    private int rows, columns;
    /**
     * Every avatar state, whether empty URI, loading or failure, shows the same default drawable,
     * and images are cached in memory and on disk.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)
            .cacheInMemory(true).showImageForEmptyUri(R.drawable.morentouxiang).showImageOnLoading(R.drawable.morentouxiang)
            .showImageOnFail(R.drawable.morentouxiang).build();

    private int size = 0;

    private List<FriendDynamicResult.DynamicTopic.ClickData> listData = new ArrayList<FriendDynamicResult.DynamicTopic.ClickData>();


    public ClickImageLayout(Context context) {
        this(context, null);
    }

    public ClickImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Side of one avatar, as returned by DensityUtil.dp2px for 25.
        size = DensityUtil.dp2px(context, 25);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    public void setImageData(List<FriendDynamicResult.DynamicTopic.ClickData> list, int screenWidth) {
        if (list.isEmpty()) {
            return;
        }
        // Integer quotient, so a screenWidth of 1080 with a size of 50 gives 21. The value is not
        // used further here.
        int screenWidthBase = screenWidth / size;
        generateChildrenLayout(list.size());
        if (listData == null) {
            // Adds one child per entry when screenWidth is smaller than the list size, and
            // screenWidth children otherwise.
            if (screenWidth < list.size()) {
                for (int i = 0; i < list.size(); i++) {
                    addView(generateImageView(), generateDefaultLayoutParams());
                }
            } else {
                for (int i = 0; i < screenWidth; i++) {
                    addView(generateImageView(), generateDefaultLayoutParams());
                }
            }
        }


    }

    /**
     * CENTER_CROP fills the child's bounds, and the fixed background shows until an image is
     * drawn.
     */
    private ImageView generateImageView() {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        return iv;
    }

    private void generateChildrenLayout(int numOfPhotos) {
        rows = 1;
        columns = numOfPhotos;
    }
}
