package com.garnovia.lawchatlib.viewpager.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovia.lawchatlib.R;

/**
 * Tabs over a ViewPager, one per page, and a bar under the tab of the page shown. The tabs are the
 * TextViews declared as children in the layout when there is one per page; otherwise one is built
 * per page with the adapter's page title. Tapping a tab shows its page and tells the click
 * listener which tab was shown and which was tapped. The indicator is the pager's page listener
 * (addViewPager makes it one; a screen may also set it itself): a page change reaches the screen's
 * listener once.
 * Attributes: barColor, barHeight, barWidthPadding (the bar is the tab's width less this on each
 * side), textColor, textColorS (the selected tab's text).
 */
public class MyPageIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public interface OnIndecatorClickListener {
        void onClick(int currentPagePosition, int position);
    }

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int barHeight;
    private int barWidthPadding;
    private int textColor;
    private int textColorS;
    private ViewPager viewPager;
    private int current;
    private int scrollPosition;
    private float offset;
    private OnIndecatorClickListener clickListener;
    private OnPageChangeListener pageListener;

    public MyPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        float d = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyPageIndicator);
        barPaint.setColor(a.getColor(R.styleable.MyPageIndicator_barColor, 0xffe53935));
        barHeight = a.getDimensionPixelSize(R.styleable.MyPageIndicator_barHeight, (int) (2 * d));
        barWidthPadding = a.getDimensionPixelSize(R.styleable.MyPageIndicator_barWidthPadding, (int) (10 * d));
        textColor = a.getColor(R.styleable.MyPageIndicator_textColor, Color.GRAY);
        textColorS = a.getColor(R.styleable.MyPageIndicator_textColorS, 0xffe53935);
        a.recycle();
    }

    public void setOnIndecatorClickListener(OnIndecatorClickListener listener) {
        this.clickListener = listener;
    }

    public void addViewPager(ViewPager pager, final OnPageChangeListener listener) {
        this.viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        boolean declared = count > 0 && getChildCount() == count;
        if (!declared) {
            removeAllViews();
        }
        for (int i = 0; i < count; i++) {
            TextView tab = declared ? (TextView) getChildAt(i) : new TextView(getContext());
            if (!declared) {
                CharSequence title = adapter.getPageTitle(i);
                tab.setText(title == null ? "" : title);
                tab.setGravity(Gravity.CENTER);
                addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int shown = current;
                    viewPager.setCurrentItem(index);
                    if (clickListener != null) {
                        clickListener.onClick(shown, index);
                    }
                }
            });
        }
        current = pager.getCurrentItem();
        scrollPosition = current;
        pageListener = listener;
        updateTabs();
        pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        scrollPosition = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (position == current) {
            return;
        }
        current = position;
        updateTabs();
        if (pageListener != null) {
            pageListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == current ? textColorS : textColor);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / getChildCount();
        float left = tabWidth * (scrollPosition + offset) + barWidthPadding;
        canvas.drawRect(left, getHeight() - barHeight, left + tabWidth - 2 * barWidthPadding, getHeight(), barPaint);
    }
}
