/*
 * Draws a light grey (RGB 245,245,245), 2-pixel, anti-aliased diagonal line from the view's
 * top-left corner to its bottom-right corner, behind its text. All three constructors configure
 * the same Paint after calling super.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class BiasLineTextView extends TextView {
    private Paint paint = new Paint();
    public BiasLineTextView(Context context) {
        super(context);
        paint.setColor(Color.rgb(245, 245, 245));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
    }

    public BiasLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(245,245,245));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
    }

    public BiasLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.rgb(245,245,245));
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2f);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // The line is drawn before super.onDraw so that the text paints over it.
        canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
        super.onDraw(canvas);
    }
}
