package com.garnovia.lawchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose current section title stays pinned at its top. The screen's scroll listener
 * calls updateTitle while the first rows share a section, and moveTitle at a section's end so
 * the next section's header pushes the title up. While FLAG_VIEW is set (a search is shown) no
 * title is drawn.
 */
public class TitledListView extends ListView {

    public static boolean FLAG_VIEW = false;

    private final TextView titleView;
    private int titleOffset;

    public TitledListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = getResources().getDisplayMetrics().density;
        titleView = new TextView(context);
        titleView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView.setBackgroundColor(0xfff0f0f0);
        titleView.setTextColor(Color.GRAY);
        titleView.setPadding((int) (12 * d), (int) (4 * d), (int) (12 * d), (int) (4 * d));
    }

    public void updateTitle(String title) {
        titleView.setText(title);
        titleOffset = 0;
        invalidate();
    }

    public void moveTitle(String title) {
        titleView.setText(title);
        View first = getChildAt(0);
        if (first != null) {
            titleOffset = Math.min(0, first.getBottom() - titleView.getMeasuredHeight());
        }
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        titleView.measure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        titleView.layout(0, 0, titleView.getMeasuredWidth(), titleView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!FLAG_VIEW && !TextUtils.isEmpty(titleView.getText()) && getFirstVisiblePosition() >= getHeaderViewsCount()) {
            canvas.save();
            canvas.translate(0, titleOffset);
            titleView.draw(canvas);
            canvas.restore();
        }
    }
}
