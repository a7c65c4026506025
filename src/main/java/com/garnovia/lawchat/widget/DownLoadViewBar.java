/*
 * A circular download progress indicator. It draws an outline circle and a filled pie that grows
 * clockwise from the top by 3.6 degrees per percent. `setBar` sets the progress, the draw state
 * and the visibility together, and `onSizeChanged` fixes the geometry each time the view size
 * changes.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garnovia.lawchat.R;
import com.garnovia.lawchatlib.uitl.DensityUtil;
import com.garnovia.lawchatlib.uitl.Logger;

public class DownLoadViewBar extends View {

    /**
     * The radius is two thirds of the largest circle that fits inside the padding.
     */
    private static final float RADIUS_RATIO = 2F / 3F;//半径比例

    private int circleRadius;//圆半径
    private int circleCenterX;//圆心坐标
    private int circleCenterY;
    private float sweepAngle;//扫过角度
    private Context context;
    /**
     * The circle and pie are drawn only while this is 0 (`BAR_VISIBLE`); -1 and `BAR_GONE` draw
     * nothing.
     */
    private int flag = -1;//控件状态
    public static final int BAR_VISIBLE = 0;
    public static final int BAR_GONE = 1;
    private int dv_background = -1;
    private int print_color = -1;


    public DownLoadViewBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    public DownLoadViewBar(Context context) {
        this(context, null);
    }

    public DownLoadViewBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context c, AttributeSet attrs, int defStyleAttr) {
        this.context = c;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DownLoadView);
        // Index 0 of the `DownLoadView` styleable gives the background color and index 1 gives the
        // drawing color; both default to white.
        dv_background = typedArray.getColor(0, Color.WHITE);
        print_color = typedArray.getColor(1, Color.WHITE);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A wrap-content side (AT_MOST) becomes 60 dp. When neither side is AT_MOST, the size from
        // `super.onMeasure` stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int waith = DensityUtil.dp2px(context, 60);

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(waith, waith);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(waith, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSize, waith);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        circleCenterX = w / 2;
        circleCenterY = h / 2;
        // The smaller inner half-size is used, so the circle stays inside every padding edge. For
        // example, with a 180 px square and no padding, the limit is 90 and the radius is 60.
        int validWidth = Math.min(circleCenterX - getPaddingLeft(), circleCenterX - getPaddingRight());
        int validHeight = Math.min(circleCenterY - getPaddingTop(), circleCenterY - getPaddingBottom());
        int circleLimit = Math.min(validWidth, validHeight);
        circleRadius = (int) (circleLimit * RADIUS_RATIO);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (0 == flag) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(print_color);
            paint.setStrokeWidth(DensityUtil.dp2px(context, 1));
            canvas.drawCircle(circleCenterX, circleCenterY, circleRadius, paint);

            Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(print_color);
            mPaint.setAntiAlias(true);
            // The pie is inset 2 dp from the outline so the two do not overlap.
            RectF oval = new RectF(circleCenterX - circleRadius + DensityUtil.dp2px(context, 2), circleCenterY - circleRadius + DensityUtil.dp2px(context, 2), circleCenterX + circleRadius - DensityUtil.dp2px(context, 2), circleCenterY + circleRadius - DensityUtil.dp2px(context, 2));
            canvas.drawArc(oval, 270, sweepAngle, true, mPaint);
        }

    }


    /**
     * 相应的坐标去显示不同颜色的弧形
     *
     * @param percent 进度
     */
    public void setBar(int f, int percent) {
        // For example, 25 percent sweeps 90 degrees. The view hides itself for values outside 0 to
        // 99, so 100 hides it whatever `f` is.
        sweepAngle = (float) (percent * 3.6);
        flag = f;
        Logger.i("dynamic", "-------------------" + sweepAngle);
        if (percent >= 0 && percent < 100) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }

        invalidate();
    }

    /**
     * 设置状态并重绘
     *
     * @param f
     */
    public void reDraw(int f) {
        // Changes only the draw state and leaves the visibility and progress as they are.
        flag = f;
        invalidate();
    }


    //隐藏控件
    private void isVisible() {
        if (flag == BAR_GONE) {
            setVisibility(View.GONE);
        } else if (flag == BAR_VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

}
