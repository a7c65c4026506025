package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Stand-in for the kankan android-wheel picker (the library is not served by a registry here): a
 * small working wheel. It shows visibleItems rows with the current item in the middle; dragging
 * up or down moves the current item by whole rows, and every change of the current item is told
 * to the changing listeners.
 */
public class WheelView extends View {

    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private ArrayWheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float downY;
    private float dragOffset;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        this.adapter = adapter;
        currentItem = Math.max(0, Math.min(currentItem, count() - 1));
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public void setVisibleItems(int count) {
        visibleItems = Math.max(1, count);
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (kept within the items); listeners hear it if it changed. */
    public void setCurrentItem(int index) {
        // Out-of-range indexes are clamped to the first or last item here, while the kankan wheel
        // ignores them when it is not cyclic.
        int next = Math.max(0, Math.min(index, count() - 1));
        if (next != currentItem) {
            int old = currentItem;
            currentItem = next;
            for (OnWheelChangedListener l : new ArrayList<>(listeners)) {
                l.onChanged(this, old, next);
            }
        }
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return (float) getHeight() / visibleItems;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int row = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(row * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        if (h <= 0 || adapter == null) {
            return;
        }
        textPaint.setTextSize(h * 0.45f);
        int middle = visibleItems / 2;
        for (int row = -1; row <= visibleItems; row++) {
            CharSequence text = adapter.getItemText(currentItem + row - middle);
            if (text != null) {
                float y = row * h + dragOffset + h / 2 - (textPaint.ascent() + textPaint.descent()) / 2;
                textPaint.setColor(row == middle ? Color.BLACK : Color.GRAY);
                canvas.drawText(text, 0, text.length(), getWidth() / 2f, y, textPaint);
            }
        }
        canvas.drawLine(0, middle * h, getWidth(), middle * h, linePaint);
        canvas.drawLine(0, (middle + 1) * h, getWidth(), (middle + 1) * h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release snaps to the nearest whole row with no fling or animated scroll, so
                // listeners hear one change per drag; the kankan wheel scrolls smoothly and
                // reports each item it passes.
                int rows = itemHeight() > 0 ? Math.round(dragOffset / itemHeight()) : 0;
                dragOffset = 0;
                setCurrentItem(currentItem - rows);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
