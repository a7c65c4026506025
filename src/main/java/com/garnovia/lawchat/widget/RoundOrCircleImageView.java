package com.garnovia.lawchat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView shown as a circle (the default) or, after setRound(radius), with rounded corners.
 */
public class RoundOrCircleImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius = -1;

    public RoundOrCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /**
     * @param radius corner radius in px; a negative value gives a circle
     */
    public void setRound(float radius) {
        cornerRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        if (cornerRadius < 0) {
            path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
