/*
 * Both constructors set CENTER_CROP, so the picture fills the whole box. onDraw then clips it to a
 * circle recomputed from the current size.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView cut to the largest circle that fits it (head pictures).
 */
public class CircleImageView extends ImageView {

    private final Path path = new Path();

    public CircleImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Radius is half the shorter side: a 100x60 view gives centre (50, 30) and radius 30.
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        // Clipping happens between save and restore, so it does not affect later drawing on the
        // same canvas.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
