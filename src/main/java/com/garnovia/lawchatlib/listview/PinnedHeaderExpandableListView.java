/*
 * Draws a separate header view over an ExpandableListView. The view is measured and laid out with
 * the list but never added as a child, and dispatchDraw paints it after the rows. Each scroll and
 * each layout pass calls configureHeaderView with the first visible flat position. That method
 * asks the adapter for a state, then hides the header, pins it at the top, or shifts it up by as
 * much as the first row's bottom has passed it. The list is its own scroll listener and forwards
 * events to the caller's listener. The two touch methods turn a short tap on the header into
 * folding its group.
 */
package com.garnovia.lawchatlib.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView that keeps the header of the open group pinned at its top while its
 * children scroll under it; the next group's row pushes it up. The adapter tells the header's
 * state for a position and fills the header view. Tapping the pinned header folds its group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * The list's adapter implements this. setAdapter keeps it only when the ExpandableListAdapter
     * also implements it.
     */
    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Returns one of the three constants for the top row; childPosition is -1 when that row is
         * the group itself.
         */
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        /**
         * The pinned header calls this with status 0 when it folds a group.
         */
        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    private View headerView;
    /**
     * True only while the last configureHeaderView chose to show the header; drawing and taps both
     * check it.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private HeaderAdapter adapter;
    /**
     * The caller's listener. The listener actually registered on the list is always this object.
     */
    private OnScrollListener userScrollListener;
    private final int touchSlop;
    private float headerDownX;
    private float headerDownY;
    private boolean headerTapDown;

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the superclass directly, because the overridden setOnScrollListener only stores
        // the listener and never registers it.
        super.setOnScrollListener(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            view.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        // Asks for a new measure so the new header gets its size before it is drawn.
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter without HeaderAdapter gives no pinned header, because configureHeaderView
        // then hides it.
        this.adapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        userScrollListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // The header is not a child of the list, so it has to be measured here by hand, with
            // the list's own specs.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Checks the header again after every layout, so it also follows changes made without
            // scrolling.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Places the pinned header for the row at this flat position.
     */
    public void configureHeaderView(int position) {
        if (headerView == null || adapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            headerVisible = false;
            return;
        }
        // Turns the flat row index into a group and a child. A position that isn't a group or
        // child row gives a negative group.
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            headerVisible = false;
            return;
        }
        int state = adapter.getHeaderState(group, child);
        switch (state) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                adapter.configureHeader(headerView, group, child, 255);
                // Moves the header back to the top only when an earlier push left it offset.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                int bottom = first == null ? headerHeight : first.getBottom();
                // While the first row's bottom is above the header's height, the header moves up
                // by the gap. Example: a 60px header and a row bottom at 25px give y = -35;
                // otherwise y stays 0.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                adapter.configureHeader(headerView, group, child, 255);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows, so it covers them.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every DOWN passes here, also one a clickable row takes (onTouchEvent then gets only a drag)
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            headerDownX = ev.getX();
            headerDownY = ev.getY();
            // The down counts as on the header only when it falls inside the header's bounds,
            // measured from the top-left corner.
            headerTapDown = headerVisible && headerDownY <= headerView.getBottom() && headerDownX <= headerWidth;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // It counts as a tap only if the down was on the header and the up is still on it, within
        // touch slop of the down point on both axes.
        if (headerVisible && headerTapDown && ev.getAction() == MotionEvent.ACTION_UP && ev.getY() <= headerView.getBottom()
                && ev.getX() <= headerWidth
                && Math.abs(ev.getX() - headerDownX) <= touchSlop && Math.abs(ev.getY() - headerDownY) <= touchSlop) {
            long packed = getExpandableListPosition(getFirstVisiblePosition());
            int group = getPackedPositionGroup(packed);
            // Only an expanded group is folded; otherwise the event goes on to the list.
            if (group >= 0 && isGroupExpanded(group)) {
                collapseGroup(group);
                adapter.setGroupClickStatus(group, 0);
                // Selecting the folded group brings its row into view.
                setSelectedGroup(group);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The header is updated before the caller's listener is told about the scroll.
        configureHeaderView(firstVisibleItem);
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
