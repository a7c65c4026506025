/*
 * toX maps values to x positions, and toValue maps touches back to values, over a track inset by
 * the thumb radius at both ends. onTouchEvent chooses a thumb on the down event and moves it on
 * each move. The lower value can never pass the upper value, and listeners fire only when a value
 * changes. setStartingMinMax clamps against the current min and max, so it gives the expected
 * result only after setMin and setMax.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider with two thumbs choosing a range between min and max; the listener hears the new
 * lower or upper value while a thumb is dragged.
 */
public class MaterialRangeSlider extends View {

    public interface RangeSliderListener {
        void onMaxChanged(int val);

        void onMinChanged(int val);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int min = 0;
    private int max = 100;
    private int selectedMin = 0;
    private int selectedMax = 100;
    /**
     * 0 means no thumb is being dragged.
     */
    private int dragging = 0; // 1 lower thumb, 2 upper thumb
    private RangeSliderListener listener;

    public MaterialRangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setMin(int min) {
        this.min = min;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setStartingMinMax(int startMin, int startMax) {
        // With min 0 and max 100, starting values (-5, 120) become 0 and 100. The order of the two
        // values is not checked.
        selectedMin = Math.max(min, startMin);
        selectedMax = Math.min(max, startMax);
        invalidate();
    }

    public void setRangeSliderListener(RangeSliderListener listener) {
        this.listener = listener;
    }

    private float radius() {
        return 8 * density;
    }

    private float toX(int value) {
        float r = radius();
        // When max equals min, every value sits at the left end, which also avoids dividing by
        // zero. At density 2 (r = 16) and width 216, value 50 of 0..100 gives 16 + 184 × 0.5 =
        // 108.
        return max == min ? r : r + (getWidth() - 2 * r) * (value - min) / (float) (max - min);
    }

    private int toValue(float x) {
        float r = radius();
        // max(1, ...) keeps a zero-width view from dividing by zero. Clamping to 0..1 makes a drag
        // past either end give min or max.
        float f = (x - r) / Math.max(1, getWidth() - 2 * r);
        f = Math.max(0, Math.min(1, f));
        return min + Math.round(f * (max - min));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is three thumb radii, 24dp, so the thumbs fit with a margin.
        int h = (int) (radius() * 3);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(radius(), cy, getWidth() - radius(), cy, paint);
        paint.setColor(0xffe53935);
        // The accent-coloured segment and the thumbs are drawn over the grey track.
        canvas.drawLine(toX(selectedMin), cy, toX(selectedMax), cy, paint);
        canvas.drawCircle(toX(selectedMin), cy, radius(), paint);
        canvas.drawCircle(toX(selectedMax), cy, radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is chosen, and a tie goes to the lower thumb.
                dragging = Math.abs(x - toX(selectedMin)) <= Math.abs(x - toX(selectedMax)) ? 1 : 2;
                // When both thumbs sit at the same value the distances tie, so the finger's side
                // decides: left moves the lower thumb, anything else moves the upper.
                if (selectedMin == selectedMax) {
                    dragging = x < toX(selectedMin) ? 1 : 2;
                }
                // Stops a scrolling parent from taking the drag over.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the thumb jumps to the finger
            case MotionEvent.ACTION_MOVE:
                int v = toValue(x);
                if (dragging == 1) {
                    // The lower thumb can meet the upper one but not pass it; the upper thumb is
                    // limited the same way below.
                    v = Math.min(v, selectedMax);
                    if (v != selectedMin) {
                        selectedMin = v;
                        if (listener != null) {
                            listener.onMinChanged(v);
                        }
                    }
                } else if (dragging == 2) {
                    v = Math.max(v, selectedMin);
                    if (v != selectedMax) {
                        selectedMax = v;
                        if (listener != null) {
                            listener.onMaxChanged(v);
                        }
                    }
                }
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end the drag. Moves before the next down then
                // change nothing.
                dragging = 0;
                return true;
        }
    }
}
