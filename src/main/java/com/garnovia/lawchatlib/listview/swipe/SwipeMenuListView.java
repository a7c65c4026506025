/*
 * Turns sideways drags on ListView rows into menu swipes. setAdapter wraps each adapter in
 * SwipeMenuAdapter, so rows are SwipeMenuLayouts. onDown records where the finger went down, which
 * row it hit and that row's scroll, and closes any other open row. onInterceptTouchEvent takes the
 * gesture from the children once the move is mostly sideways past the touch slop. onTouchEvent
 * then scrolls the row and, on release, settles it open or closed, with openLayout tracking the
 * row left open.
 */
package com.garnovia.lawchatlib.listview.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show the buttons the SwipeMenuCreator made; tapping a
 * button reports the row and the button's index, and the menu closes unless the listener returns
 * true. Only one row's menu is open at a time.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnSwipeListener onSwipeListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * The touched row's scroll at the down event, so a drag on an already open row continues from
     * its open position.
     */
    private int downScroll;
    /**
     * True from the first sideways move past the slop until the finger lifts; while it is set,
     * moves scroll the row instead of the list.
     */
    private boolean swiping;
    private SwipeMenuLayout touchLayout;
    private SwipeMenuLayout openLayout;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l) {
        this.onMenuItemClickListener = l;
    }

    public void setOnSwipeListener(OnSwipeListener l) {
        this.onSwipeListener = l;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener l) {
        this.onMenuStateChangeListener = l;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Routes the plain setter through the wrapper so every adapter gets swipe rows.
        setAdapter(adapter, null);
    }

    public void setAdapter(ListAdapter adapter, SwipeMenuAdapter.SwipeMenuAdapterListenner listenner) {
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, menuCreatorProxy(), listenner,
                new SwipeMenuLayout.OnItemClick() {
                    @Override
                    public void onItemClick(SwipeMenuLayout layout, SwipeMenu menu, int index) {
                        // With no listener, or a listener returning false, the menu closes after
                        // the tap; returning true leaves it open.
                        boolean keep = onMenuItemClickListener != null
                                && onMenuItemClickListener.onMenuItemClick(layout.getPosition(), menu, index);
                        if (!keep) {
                            closeMenu(layout);
                        }
                    }
                }));
    }

    private SwipeMenuCreator menuCreatorProxy() {
        // Reads menuCreator each time a row is built, so a creator set after setAdapter still
        // fills rows created afterward.
        return new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
            }
        };
    }

    private void closeMenu(SwipeMenuLayout layout) {
        // Only an open row is scrolled back and reported, but openLayout is cleared whenever it is
        // this row.
        if (layout != null && layout.isOpen()) {
            layout.close();
            if (onMenuStateChangeListener != null) {
                onMenuStateChangeListener.onMenuClose(layout.getPosition());
            }
        }
        if (openLayout == layout) {
            openLayout = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The same sideways test as in onTouchEvent; returning true sends the rest of the gesture
        // to this list's onTouchEvent instead of the row's children.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop
                && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY) && touchLayout != null) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A down that a child then consumes never reaches onTouchEvent, so the down state is
            // recorded here as well.
            onDown(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        // pointToPosition gives an adapter position; subtracting the first visible position turns
        // it into a child index.
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchLayout = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        // Touching any other row, or empty space, closes the open menu.
        if (openLayout != null && openLayout != touchLayout) {
            closeMenu(openLayout);
        }
        downScroll = touchLayout == null ? 0 : touchLayout.getScrollX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && touchLayout != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeStart(touchLayout.getPosition());
                    }
                }
                if (swiping) {
                    // dx is positive for a rightward drag. A 200 px menu that was open (downScroll
                    // 200) and is dragged 50 px right scrolls to 150; a closed row dragged 80 px
                    // left scrolls to 80.
                    touchLayout.swipeTo(downScroll - (int) dx);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // A release past half the menu width opens it: with a 200 px menu, 120 opens
                    // and 90 closes.
                    if (touchLayout.getScrollX() > touchLayout.getMenuWidth() / 2) {
                        touchLayout.open();
                        openLayout = touchLayout;
                        if (onMenuStateChangeListener != null) {
                            onMenuStateChangeListener.onMenuOpen(touchLayout.getPosition());
                        }
                    } else {
                        touchLayout.close();
                        if (onMenuStateChangeListener != null) {
                            onMenuStateChangeListener.onMenuClose(touchLayout.getPosition());
                        }
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onSwipeEnd(touchLayout.getPosition());
                    }
                    // A copy of the event recast as a cancel is handed to ListView so it ends its
                    // own touch handling without treating the release as a row click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
