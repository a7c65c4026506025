/*
 * onMeasure and onLayout walk the visible children with the same wrapping rule, so the two must
 * stay in step or children would be placed differently from how they were measured. The measure
 * pass sums the row heights and gaps and tracks the widest row. The layout pass places each child
 * at the padding plus its running x and y.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children in rows, left to right, starting a new row when one is full (tags, recent
 * searches). Children are spaced by 8dp both ways.
 */
public class BGAFlowLayout extends ViewGroup {

    protected int horizontalGap;
    protected int verticalGap;

    public BGAFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp converted to pixels: at density 2, both gaps are 16px.
        horizontalGap = verticalGap = (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take neither space nor a gap.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 keeps a child wider than the row on the current row instead of opening an
            // empty row first. Example: with maxWidth 300, gap 16 and widths 120 then 200, x
            // becomes 136, and 136 + 200 > 300 wraps the second child.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + verticalGap;
                rowHeight = 0;
            }
            x += w + horizontalGap;
            // x includes a trailing gap after the last child, so the gap is subtracted to get the
            // row's real width.
            widest = Math.max(widest, x - horizontalGap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // An EXACTLY spec keeps its size; otherwise the width shrinks to the widest row plus
        // padding.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the bounds actually assigned, which may differ from the measured width.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + verticalGap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + horizontalGap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
