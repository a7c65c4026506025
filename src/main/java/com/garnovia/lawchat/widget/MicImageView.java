/*
 * setGrade clamps the level to 0..9 and uses postInvalidate, so it can be called off the UI
 * thread. onDraw paints that many white bars over the image, stacked upward from the bottom,
 * starting three quarters of the way across.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The microphone shown while a voice message is recorded, with a column of bars for the volume:
 * setGrade(0..9) lights that many bars.
 */
public class MicImageView extends ImageView {

    private static final int MAX_GRADE = 9;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int grade;

    public MicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setGrade(int grade) {
        this.grade = Math.max(0, Math.min(MAX_GRADE, grade));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The height is split into 18 slots: each bar fills one slot with one empty slot above it.
        // For a height of 180, barH is 10 and bar i ends at 180 - 20i.
        float barH = getHeight() / (MAX_GRADE * 2f);
        float left = getWidth() * 0.75f;
        for (int i = 0; i < grade; i++) {
            float bottom = getHeight() - i * barH * 2;
            // Bars widen as they go up: for a width of 100 they are 5, 7.5, 10 and so on. They are
            // cut off at the right edge.
            float width = getWidth() * 0.05f * (i + 2) / 2;
            canvas.drawRect(left, bottom - barH, Math.min(getWidth(), left + width), bottom, paint);
        }
    }
}
