/*
 * A count above zero takes precedence over the dot. Both are drawn after the button itself,
 * centred 14dp right of its middle.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * A tab button that can carry a red dot (show / hiade) or a red count (showNum) at its top right.
 */
public class MyRadioButton extends RadioButton {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showDot;
    private int num;

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void show() {
        showDot = true;
        invalidate();
    }

    public void hiade() {
        showDot = false;
        // The count is cleared too, so neither badge remains.
        num = 0;
        invalidate();
    }

    /**
     * A count badge; 0 or less removes it.
     */
    public void showNum(int num) {
        // The value is not clamped; onDraw shows "99+" for anything above 99.
        this.num = num;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float cx = getWidth() / 2f + 14 * d;
        if (num > 0) {
            float r = 8 * d;
            canvas.drawCircle(cx, r + 2 * d, r, paint);
            textPaint.setTextSize(10 * d);
            // The baseline sits 3.5dp below the circle's centre, which roughly centres the 10dp
            // text vertically.
            canvas.drawText(num > 99 ? "99+" : String.valueOf(num), cx, r + 2 * d + 3.5f * d, textPaint);
        } else if (showDot) {
            // The plain dot is smaller: a 4dp radius, centred 6dp from the top.
            canvas.drawCircle(cx, 6 * d, 4 * d, paint);
        }
    }
}
