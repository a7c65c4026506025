/*
 * Draws a red stroked arc over the view's normal image content, starting at twelve o'clock and
 * sweeping clockwise by angle degrees. Calling setAngle stores the new sweep and triggers a
 * redraw.
 */
package com.garnovia.lawchat.buisness.near.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.DensityUtil;

public class MCircleView extends ImageView {

    Paint paintCircle;
    private int strokeWidth = 20;//圆环宽度
    /**
     * Sweep in degrees: 360 draws a full ring, and the default of 300 leaves a gap.
     */
    private int angle = 300;//百分比的角度
    private int offsetL = 0;
    private int offsetT = 0;
    private int offsetW = 0;


    public MCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The styled attributes are obtained and recycled at once; no values are read from them.
        context.obtainStyledAttributes(attrs, R.styleable.MCircleView).recycle();//获取自定义属性对象
        strokeWidth = DensityUtil.dp2px(context, 9);//将dp转化为像素

        offsetL = DensityUtil.dp2px(context, 6);
        offsetT = DensityUtil.dp2px(context, 5);
        offsetW = DensityUtil.dp2px(context, 12);


        paintCircle = new Paint();
        paintCircle.setColor(Color.rgb(255, 0, 0));
        paintCircle.setStrokeWidth(strokeWidth);
        paintCircle.setStyle(Paint.Style.STROKE);
        paintCircle.setAntiAlias(true);

    }


    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        // The arc's box is a square sized from the width alone. For example, a 100px-wide view at
        // density 2 gives offsets of 12, 10 and 24, so the box is RectF(12, 10, 88, 86), a 76px
        // square. The stroke is centred on this outline.
        canvas.drawArc(new RectF(offsetL, offsetT, offsetL + getWidth() - offsetW,
                offsetT + getWidth() - offsetW), -90, angle, false, paintCircle);

    }
}
