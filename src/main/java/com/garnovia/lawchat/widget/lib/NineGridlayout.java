/*
 * setImagesData fixes the row and column counts from the picture count, adds or removes child
 * ImageViews to match, tags each with its index and starts the image loads, then asks for layout.
 * onMeasure and onLayout both size every cell through cellSize, so totalWidth, gap and columns
 * must be set before the layout pass. The placeholder is chosen from type when setImagesData runs,
 * so setType has to come first to affect the pictures being set.
 */
package com.garnovia.lawchat.widget.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.net.request.URL;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pictures of a post in a grid of up to three columns: one picture is shown large (two
 * thirds of the width, square), four in two rows of two, any other count in rows of three.
 * Taps and long presses report the picture's index and its path as given.
 */
public class NineGridlayout extends ViewGroup {

    public interface ImgOnClickBack {
        void setImgOnClick(int imgIndex, String imgUrl);
    }

    public interface ImgLongClickBack {
        void setImgLocngClick(int imgIndex, String imgUrl);
    }

    /** Market products: the product placeholder picture. */
    public static final int TYPE_MARKET = 1000;

    /**
     * Space between cells in px, both across and down.
     */
    private int gap = 10;
    private int totalWidth;
    private int rows;
    private int columns;
    private int type;
    private List<String> listData;
    private ImgOnClickBack onClick;
    private ImgLongClickBack longClick;

    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnClick(ImgOnClickBack onClick) {
        this.onClick = onClick;
    }

    public void setLongClick(ImgLongClickBack longClick) {
        this.longClick = longClick;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    /**
     * @param lists      picture paths or addresses (URL.getFileUrl makes them whole)
     * @param totalWidth width of the grid, px
     */
    public void setImagesData(List<String> lists, int totalWidth) {
        this.totalWidth = totalWidth;
        this.listData = lists;
        // More than nine paths are cut to the first nine; a null list counts as none.
        int count = lists == null ? 0 : Math.min(lists.size(), 9);
        if (count == 4) {
            rows = 2;
            columns = 2;
        } else {
            // Five pictures give three columns and (5 + 2) / 3 = 2 rows; none gives three columns
            // and zero rows, so the grid measures zero high.
            columns = count == 1 ? 1 : 3;
            rows = (count + columns - 1) / Math.max(columns, 1);
        }
        // Existing children are reused and only the surplus is removed or the shortfall added, so
        // each view's click listeners are set just once.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            addView(newImageView(), generateDefaultLayoutParams());
        }
        int placeholder = type == TYPE_MARKET ? R.drawable.home_shangpinjiazai : R.drawable.default_image;
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder).build();
        for (int i = 0; i < count; i++) {
            ImageView iv = (ImageView) getChildAt(i);
            // The tag is the index that the click listeners read back.
            iv.setTag(i);
            ImageLoader.getInstance().displayImage(URL.getFileUrl(lists.get(i)), iv, options);
        }
        requestLayout();
    }

    private int cellSize() {
        if (columns == 1) {
            return totalWidth * 2 / 3;
        }
        // Three cells and two gaps fill the width: 300 px with a gap of 10 gives (300 - 20) / 3 =
        // 93, while one picture alone gets 300 * 2 / 3 = 200. Four pictures use the same 93 in two
        // columns.
        return (totalWidth - gap * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // Two rows of 93 with a gap of 10 measure 2 * 93 + 10 = 196 px; the height spec from the
        // parent is not consulted.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap;
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            int row = i / columns;
            int col = i % columns;
            // Positions start at the view's own top left, with no padding added.
            int left = col * (cell + gap);
            int top = row * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    private ImageView newImageView() {
        ImageView iv = new ImageView(getContext());
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setBackgroundColor(Color.parseColor("#f5f5f5"));
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = (Integer) v.getTag();
                // The index is checked against the current list, and nothing is reported when no
                // listener or list is set.
                if (onClick != null && listData != null && i < listData.size()) {
                    onClick.setImgOnClick(i, listData.get(i));
                }
            }
        });
        iv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int i = (Integer) v.getTag();
                if (longClick != null && listData != null && i < listData.size()) {
                    longClick.setImgLocngClick(i, listData.get(i));
                    return true;
                }
                // Returning false leaves the long press unconsumed when it is not reported.
                return false;
            }
        });
        return iv;
    }
}
