/*
 * Draws a horizontal row of equally spaced circles centred in the view, one per page. The circle
 * at the current index is filled and every other one is outlined. initData sets the count and the
 * index and asks for a new layout, because the width depends on the count, while setCurrentPage
 * only redraws.
 */
package com.garnovia.lawchatlib.viewpager.indicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garnovia.lawchatlib.R;

/**
 * A row of dots, one per page, the current page's dot filled.
 * Attributes: radius, circleInterval (space between dots), fillColor, strokeColor.
 */
public class XCircleIndicator extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float interval;
    private int count;
    /**
     * An index outside 0..count-1 leaves every dot outlined, since no loop index matches it.
     */
    private int current;

    public XCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The defaults scale with density: at density 2 the radius is 6 px, the gap 16 px and the
        // outline 2 px wide.
        float d = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XCircleIndicator);
        radius = a.getDimension(R.styleable.XCircleIndicator_radius, 3 * d);
        interval = a.getDimension(R.styleable.XCircleIndicator_circleInterval, 8 * d);
        fillPaint.setColor(a.getColor(R.styleable.XCircleIndicator_fillColor, Color.DKGRAY));
        strokePaint.setColor(a.getColor(R.styleable.XCircleIndicator_strokeColor, Color.LTGRAY));
        a.recycle();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(d);
    }

    public void initData(int count, int current) {
        this.count = count;
        this.current = current;
        requestLayout();
        invalidate();
    }

    public void setCurrentPage(int page) {
        current = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With radius 6, interval 16 and three dots the row is 3*12 + 2*16 = 68 px, plus padding
        // and 2 spare pixels. The max keeps the gap term at zero when count is 0.
        int w = (int) (count * radius * 2 + Math.max(0, count - 1) * interval) + getPaddingLeft() + getPaddingRight() + 2;
        int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom() + 2;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float total = count * radius * 2 + Math.max(0, count - 1) * interval;
        // Centres the row: in a 100 px wide view that 68 px row starts at 16, so the circle
        // centres fall at 22, 50 and 78.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x, y, radius, i == current ? fillPaint : strokePaint);
            x += radius * 2 + interval;
        }
    }
}
