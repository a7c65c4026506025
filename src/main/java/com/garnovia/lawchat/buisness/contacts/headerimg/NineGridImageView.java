/*
 * setAdapter must come before setImagesData. setImagesData works out the grid, adds one ImageView
 * per item and has the adapter fill each one. onMeasure and onLayout then size and place those
 * children from the columns and rows kept in the fields.
 */
package com.garnovia.lawchat.buisness.contacts.headerimg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * A group's picture made of its members' pictures: one fills the square, two to four sit in a
 * 2x2 grid, five to nine in a 3x3 grid; a short last row is centred. The adapter loads each
 * picture.
 */
public class NineGridImageView<T> extends ViewGroup {

    private NineGridImageViewAdapter<T> adapter;
    private List<T> data;
    private int columns;
    private int rows;
    private final int gap;

    public NineGridImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Two dp, in pixels, between cells and around the edges.
        gap = (int) (2 * getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(NineGridImageViewAdapter adapter) {
        this.adapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public void setImagesData(List list) {
        // Old pictures are removed first, so a new list never adds to the last one.
        removeAllViews();
        data = list;
        int count = list == null ? 0 : Math.min(list.size(), 9);
        // At most nine pictures are shown. One picture gives one column, 2–4 give two and 5–9 give
        // three; for example, 5 gives 3 columns and (5 + 2) / 3 = 2 rows.
        columns = count <= 1 ? 1 : count <= 4 ? 2 : 3;
        rows = count == 0 ? 0 : (count + columns - 1) / columns;
        // Without an adapter the grid sizes are kept but no picture is added.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            ImageView iv = adapter.generateImageView(getContext());
            addView(iv, generateDefaultLayoutParams());
            adapter.onDisplayImage(getContext(), iv, (T) list.get(i));
        }
        requestLayout();
    }

    private int cell(int size) {
        // Gaps sit between cells and at both edges: a width of 100 px with a 2 px gap and 3
        // columns gives (100 − 8) / 3 = 30.
        return columns == 0 ? 0 : (size - gap * (columns + 1)) / columns;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cell(size);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        // The height follows the width where the parent allows it, which keeps the view square.
        setMeasuredDimension(size, resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = r - l;
        int cell = cell(size);
        int count = getChildCount();
        // Centres the rows vertically: a height of 100 with 2 rows of 30 and one gap gives (100 −
        // 60 − 2) / 2 = 19.
        int top = (b - t - rows * cell - (rows - 1) * gap) / 2;
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            // Only the last row can be short, and it is centred by its own width. Two cells of 30
            // give 62, so the row starts at (100 − 62) / 2 = 19 and its second cell at 19 + 32 =
            // 51.
            int inRow = row == rows - 1 ? count - row * columns : columns;
            int col = i % columns;
            int rowWidth = inRow * cell + (inRow - 1) * gap;
            int left = (size - rowWidth) / 2 + col * (cell + gap);
            int y = top + row * (cell + gap);
            getChildAt(i).layout(left, y, left + cell, y + cell);
        }
    }
}
