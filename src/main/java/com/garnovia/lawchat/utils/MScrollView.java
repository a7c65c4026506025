/*
 * A ScrollView whose own touch handling can be switched off, and which passes scroll-offset
 * changes and vertical overscroll events to optional listeners set by callers. With interception
 * off, touches go to the child views and this view stops scrolling by touch, while scrolling done
 * in code still reaches the scroll listener.
 */
package com.garnovia.lawchat.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MScrollView extends ScrollView {

    /**
     * Defaults to true, so the view behaves as a normal ScrollView until setIntercept(false) is
     * called.
     */
    private boolean isIntercept = true;

    private OnScrollToBottomListener onScrollToBottom;


    public MScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }


    public void setOnScrollToBottomListener(OnScrollToBottomListener onScrollToBottom) {
        this.onScrollToBottom = onScrollToBottom;
    }

    public void setOnScrollChanged(ScrollListener scrollListener) {
        sl = scrollListener;
    }

    ScrollListener sl;


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false from both interception and onTouchEvent leaves the gesture to the
        // children and skips the parent's scrolling.
        if (!isIntercept) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isIntercept) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (sl != null) {
            sl.onScrollChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // clampedY is true when the scroll hit a bound, and with scrollY above 0 that bound is the
        // bottom; for example, 1000 px of content in a 400 px view clamps at 600.
        if (scrollY > 0) {
            if (onScrollToBottom != null) {
                onScrollToBottom.onScrollBottomListener(clampedY);
            }
        }


    }

    public interface OnScrollToBottomListener {
        public void onScrollBottomListener(boolean isBottom);
    }


    public interface ScrollListener {
        public void onScrollChanged(int l, int t, int oldl, int oldt);
    }


}
