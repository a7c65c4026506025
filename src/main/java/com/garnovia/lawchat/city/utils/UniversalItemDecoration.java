/*
 * Lets a subclass give each adapter position its own spacing. The Decoration returned by
 * getItemOffsets(int) supplies the item's four offsets. onDraw asks for the same Decoration again
 * and hands each non-zero side's rectangle to its drawItemOffset. The base Decoration paints
 * nothing, while ColorDecoration fills each rectangle with decorationColor.
 */
package com.garnovia.lawchat.city.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing around each item of a RecyclerView, chosen per position by the subclass; a
 * ColorDecoration also paints its space in a colour.
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    public static class Decoration {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public void drawItemOffset(Canvas c, int l, int t, int r, int b) {
        }
    }

    public static class ColorDecoration extends Decoration {
        public int decorationColor;
        private final Paint paint = new Paint();

        @Override
        public void drawItemOffset(Canvas c, int l, int t, int r, int b) {
            paint.setColor(decorationColor);
            c.drawRect(l, t, r, b, paint);
        }
    }

    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for a view no longer bound, so subclasses must accept
        // -1. Returning null leaves outRect as it was passed in.
        Decoration d = getItemOffsets(parent.getChildAdapterPosition(view));
        if (d != null) {
            outRect.set(d.left, d.top, d.right, d.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Decoration d = getItemOffsets(parent.getChildAdapterPosition(child));
            if (d == null) {
                continue;
            }
            int l = child.getLeft();
            int t = child.getTop();
            int r = child.getRight();
            int b = child.getBottom();
            // The left and right strips run from t - top to b + bottom, so they also cover the
            // corners. For example, with left 4, top 2 and bottom 2, a child at (10,20)-(110,60)
            // gets (6,18)-(10,62) painted.
            if (d.left > 0) {
                d.drawItemOffset(c, l - d.left, t - d.top, l, b + d.bottom);
            }
            if (d.right > 0) {
                d.drawItemOffset(c, r, t - d.top, r + d.right, b + d.bottom);
            }
            if (d.top > 0) {
                d.drawItemOffset(c, l, t - d.top, r, t);
            }
            if (d.bottom > 0) {
                d.drawItemOffset(c, l, b, r, b + d.bottom);
            }
        }
    }
}
