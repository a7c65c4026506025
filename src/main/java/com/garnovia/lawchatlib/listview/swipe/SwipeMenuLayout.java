/*
 * Lays a row's content view and a strip of menu buttons side by side, with the strip starting just
 * past the row's right edge, and shows the strip by scrolling the whole view. The constructor
 * builds one TextView per SwipeMenuItem, and each click reports its button's index through
 * OnItemClick. SwipeMenuListView drives the scroll with swipeTo, open and close, and
 * SwipeMenuAdapter swaps the content on reuse with setContentView.
 */
package com.garnovia.lawchatlib.listview.swipe;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list row with its swipe menu laid out to the right of the content; swiping scrolls the row
 * left to show the menu.
 */
class SwipeMenuLayout extends ViewGroup {

    interface OnItemClick {
        void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index);
    }

    private View contentView;
    private final LinearLayout menuView;
    private final SwipeMenu menu;
    private int position;

    SwipeMenuLayout(View contentView, final SwipeMenu menu, final OnItemClick click) {
        super(contentView.getContext());
        this.menu = menu;
        this.contentView = contentView;
        setLayoutParams(new android.widget.AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        menuView = new LinearLayout(getContext());
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setText(item.getTitle());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
            tv.setTextColor(item.getTitleColor());
            tv.setBackgroundDrawable(item.getBackground());
            tv.setId(item.getId());
            // A per-button final copy of i, since the anonymous listener cannot capture the
            // changing loop variable.
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onItemClick(SwipeMenuLayout.this, menu, index);
                }
            });
            menuView.addView(tv, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        }
        addView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return contentView;
    }

    void setContentView(View view) {
        if (view != contentView) {
            removeView(contentView);
            contentView = view;
            // Inserted at index 0 so the content stays the first child, before the menu strip.
            addView(view, 0);
        }
    }

    void setMenuTitle(int index, String title) {
        // Indexes past the last button are ignored, so a row with no menu items is unaffected.
        if (index < menuView.getChildCount()) {
            ((TextView) menuView.getChildAt(index)).setText(title);
        }
    }

    SwipeMenu getMenu() {
        return menu;
    }

    int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    /**
     * The strip's measured width, the sum of its buttons' widths; it is 0 until the first measure
     * pass.
     */
    int getMenuWidth() {
        return menuView.getMeasuredWidth();
    }

    boolean isOpen() {
        // Any scroll past 0 counts, so a half-dragged row reports open.
        return getScrollX() > 0;
    }

    void open() {
        scrollTo(getMenuWidth(), 0);
    }

    void close() {
        scrollTo(0, 0);
    }

    void swipeTo(int x) {
        // Clamped to the range 0 to the menu width: with a 200 px menu, x = 250 scrolls to 200 and
        // x = -30 to 0.
        scrollTo(Math.max(0, Math.min(getMenuWidth(), x)), 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        LayoutParams lp = contentView.getLayoutParams();
        // A positive fixed height in the content's LayoutParams is kept exactly; otherwise the
        // content picks its own height, which becomes the row's and the strip's height.
        int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
        int height = contentView.getMeasuredHeight();
        // Unspecified width lets the strip take its buttons' full widths rather than the row's.
        menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = getMeasuredWidth();
        contentView.layout(0, 0, w, contentView.getMeasuredHeight());
        // The strip starts at x = w, outside the row, so it comes into view only as scrollX grows
        // toward its width.
        menuView.layout(w, 0, w + menuView.getMeasuredWidth(), contentView.getMeasuredHeight());
    }
}
