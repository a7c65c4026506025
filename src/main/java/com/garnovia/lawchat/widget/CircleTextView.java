/*
 * Paints a red shape behind the TextView's own text: a circle for a square or tall view, a pill
 * for a wide one.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The red round badge with an unread count; more than 99 shows "99+".
 */
public class CircleTextView extends TextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
    }

    public void setNotifiText(int count) {
        // 150 shows as "99+"; 0 and negative counts are shown as plain numbers.
        setText(count > 99 ? "99+" : String.valueOf(count));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = Math.min(getWidth(), getHeight()) / 2f;
        // For a 40x20 view, r is 10, so the rounded rectangle has semicircular ends.
        if (getWidth() > getHeight()) {
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, paint);
        } else {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
        }
        // super draws last, so the text sits on top of the red shape.
        super.onDraw(canvas);
    }
}
