/*
 * Reads the theme's list divider once, reserves its height below each row in getItemOffsets and
 * paints it into that space in onDraw. With no divider in the theme, nothing is reserved or drawn.
 */
package com.garnovia.lawchat.buisness.discover.remarket.goodsadapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A thin line (the theme's list divider) under every row of a vertical RecyclerView but the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public DividerItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }

    private int height() {
        // A drawable with no intrinsic height (0 or −1) still gets 1 px.
        return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        // Left and right edges respect the list's padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        // The loop stops before the last attached child, so the bottom row on screen gets no line.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + lp.bottomMargin;
            divider.setBounds(left, top, right, top + height());
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Space goes below every adapter position but the last: with 5 items, positions 0–3 get
        // the divider's height and position 4 gets none.
        outRect.set(0, 0, 0, pos < count - 1 ? height() : 0);
    }
}
