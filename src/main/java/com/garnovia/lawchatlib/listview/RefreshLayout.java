/*
 * Wraps the first AbsListView or RecyclerView found in its view tree and installs its own scroll
 * listener on it, so screens pass their listeners to this layout instead. Three sources feed
 * checkEnd: the AbsListView's scroll callbacks, the RecyclerView's scroll callbacks and an upward
 * swipe seen in dispatchTouchEvent. checkEnd shares the flags isLoading, canLoadMore and
 * userScrolled with setLoading, setLoadingMore and setRefreshing. A load therefore starts only
 * after a user scroll, when more is allowed, and while no load or refresh is running.
 */
package com.garnovia.lawchatlib.listview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Pull down to refresh (SwipeRefreshLayout), and load more at the end: when the list inside is
 * scrolled to its last row, OnLoadListener.onLoad is called once and a "loading" footer shows
 * until the screen answers with setLoadingMore (or ends refreshing). setLoadingMore tells whether
 * there is more to load: the screens pass true after a full page and false after the last one.
 * Scroll events of the list are passed on to the screen's OnScrollListener and OnScrollY.
 */
public class RefreshLayout extends SwipeRefreshLayout {

    public interface OnLoadListener {
        void onLoad();
    }

    public interface OnScrollY {
        void onScrollStatus(int scrollState);

        void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    /**
     * Found once and kept; later layout passes don't search again.
     */
    private View target;
    private View footer;
    /**
     * True from the start of a load until setLoadingMore or setRefreshing(false) is called.
     */
    private boolean isLoading;
    /**
     * Set by the screen through setLoadingMore; false blocks every further load.
     */
    private boolean canLoadMore = true;
    /**
     * Set by a user scroll or swipe and cleared when a load starts, so each load needs a new
     * scroll; layout or data changes alone never start one.
     */
    private boolean userScrolled;
    private OnLoadListener onLoadListener;
    private AbsListView.OnScrollListener onScrollListener;
    private OnScrollY onScrollY;
    private final int touchSlop;
    private float downY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    public void setOnScrollY(OnScrollY onScrollY) {
        this.onScrollY = onScrollY;
    }

    /**
     * Whether pulling down refreshes.
     */
    public void setFresh(boolean fresh) {
        // Only the pull gesture depends on this; checkEnd doesn't read it, so loading more still
        // works.
        setEnabled(fresh);
    }

    public boolean isLoadingMore() {
        // Tells whether more may be loaded, not whether a load is running.
        return canLoadMore;
    }

    public void setLoadingMore(boolean more) {
        canLoadMore = more;
        // Also ends the current load and removes the footer.
        setLoading(false);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Ending a refresh also ends any load, so the footer never outlives a refresh.
        if (!refreshing) {
            setLoading(false);
        }
    }

    private void setLoading(boolean loading) {
        isLoading = loading;
        // Looks up the list here too, in case this runs before the first layout.
        findTarget();
        if (target instanceof ListView) {
            ListView lv = (ListView) target;
            if (loading) {
                View f = getFooter();
                // Added only once even if loading is set twice, and added as not selectable.
                if (f.getParent() == null) {
                    lv.addFooterView(f, null, false);
                }
            } else if (footer != null) {
                lv.removeFooterView(footer);
            }
        }
    }

    private View getFooter() {
        if (footer == null) {
            float d = getResources().getDisplayMetrics().density;
            LinearLayout ll = new LinearLayout(getContext());
            ll.setGravity(Gravity.CENTER);
            ll.setPadding(0, (int) (10 * d), 0, (int) (10 * d));
            ProgressBar pb = new ProgressBar(getContext());
            ll.addView(pb, new LinearLayout.LayoutParams((int) (20 * d), (int) (20 * d)));
            TextView tv = new TextView(getContext());
            tv.setText("加载中...");
            tv.setPadding((int) (8 * d), 0, 0, 0);
            ll.addView(tv);
            ll.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer = ll;
        }
        return footer;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findTarget();
    }

    /**
     * A pull up that ends at the list's last row also loads more, for lists whose scroll
     * listener the screen has replaced.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // An up event more than touch slop above its down point is an upward swipe: down
                // at 900px and up at 600px is a 300px swipe.
                if (downY - ev.getY() > touchSlop) {
                    userScrolled = true;
                    // Checked at finger-up. A fling that reaches the end later is caught by the
                    // scroll listeners instead.
                    checkEnd(isAtEnd());
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtEnd() {
        if (target instanceof AbsListView) {
            AbsListView lv = (AbsListView) target;
            // An empty list never counts as at the end.
            return lv.getCount() > 0 && lv.getLastVisiblePosition() >= lv.getCount() - 1;
        }
        return target instanceof RecyclerView && !target.canScrollVertically(1);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Tries the search again on each layout until a list appears in the tree.
        findTarget();
    }

    private void findTarget() {
        if (target != null) {
            return;
        }
        View v = find(this);
        if (v instanceof AbsListView) {
            // Replaces any scroll listener already set on the list, so a screen's own listener
            // must go through setOnScrollListener here.
            target = v;
            ((AbsListView) v).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState != SCROLL_STATE_IDLE) {
                        userScrolled = true;
                    }
                    if (onScrollListener != null) {
                        onScrollListener.onScrollStateChanged(view, scrollState);
                    }
                    if (onScrollY != null) {
                        onScrollY.onScrollStatus(scrollState);
                    }
                    // Checks for the end whenever the scroll state changes, including when
                    // scrolling stops.
                    checkEnd(view.getLastVisiblePosition() >= view.getCount() - 1);
                }

                @Override
                public void onScroll(AbsListView view, int first, int visible, int total) {
                    if (onScrollListener != null) {
                        onScrollListener.onScroll(view, first, visible, total);
                    }
                    if (onScrollY != null) {
                        onScrollY.onScroll(first, visible, total);
                    }
                    // The last row is on screen once first + visible reaches total: rows 40 to 49
                    // visible out of 50.
                    checkEnd(total > 0 && first + visible >= total);
                }
            });
        } else if (v instanceof RecyclerView) {
            target = v;
            ((RecyclerView) v).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView rv, int newState) {
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        userScrolled = true;
                    }
                    if (onScrollY != null) {
                        onScrollY.onScrollStatus(newState);
                    }
                }

                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // Only downward scrolling (dy > 0) that can go no further counts.
                    checkEnd(dy > 0 && !rv.canScrollVertically(1));
                }
            });
        }
    }

    private static View find(View v) {
        // Searches depth first and the first match wins, in child order.
        if (v instanceof AbsListView || v instanceof RecyclerView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void checkEnd(boolean atEnd) {
        // Every condition must hold. userScrolled is cleared before onLoad, so the next callback
        // of the same scroll can't start a second load.
        if (atEnd && userScrolled && canLoadMore && !isLoading && !isRefreshing() && onLoadListener != null) {
            userScrolled = false;
            setLoading(true);
            onLoadListener.onLoad();
        }
    }
}
