/*
 * Draws a white spinner: two arcs on opposite sides of a circle rotate together while their length
 * grows and shrinks, with an optional caption underneath. onSizeChanged stores the view's centre
 * and a radius that fits inside the padding. onDraw draws with these values, advances the angles
 * and arc length, and calls invalidate() so the next frame is drawn. The caption text and size
 * come from the loadtext and textsize XML attributes or from the setters.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.garnovia.lawchatlib.uitl.DensityUtil;

/**
 * 自定义加载进度条，圆环效果
 */
public class ProgressView extends View {

    private int startAngle = 360;
    private int angleSpeed = 4;
    private int textSize = 30;
    private int width, height;
    private int circleRadius;
    private int padding;
    private String text;

    /**
     * Start angles of the two arcs, kept 180 degrees apart; each frame adds 10 to both.
     */
    private int topDegree = 10;
    private int bottomDegree = 190;
    /**
     * Sweep of each arc in degrees; onDraw moves it back and forth between 10 and 160.
     */
    private int arc = 10;

    /**
     * True while arc grows, false while it shrinks.
     */
    private boolean flag = true;
    private Context context;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        //padding  10dp
        padding = DensityUtil.dp2px(context, 10);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ProgressView);
        text = ta.getString(R.styleable.ProgressView_loadtext);
        // Read in pixels, with 30 px when the attribute is absent.
        textSize = ta.getDimensionPixelSize(R.styleable.ProgressView_textsize, 30);
        ta.recycle();

    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * There is no invalidate() here; the new value is used on the next onDraw, which the running
     * animation keeps requesting.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // width and height hold the centre, which is half the view size, not the full size.
        width = w / 2;
        height = h / 2;
        // The radius is the shortest distance from the centre to any padded edge, less a fixed
        // 10dp. For example, a 210 px square at density 3 (padding 30 px) with no view padding
        // gives 105 - 30 = 75.
        circleRadius = Math.min(Math.min(width - padding - getPaddingLeft(), width - padding - getPaddingRight()),
                Math.min(height - padding - getPaddingTop(), height - padding - getPaddingBottom()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int defaultSize = DensityUtil.dp2px(context, 70);
        // wrap_content arrives as AT_MOST, and that side gets 70dp. When neither side is AT_MOST,
        // the size from super.onMeasure stays.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {//宽高都未指定
            setMeasuredDimension(defaultSize, defaultSize);
        } else if (widthMode == MeasureSpec.AT_MOST) {//宽度未指定
            setMeasuredDimension(defaultSize, heightSize);
        } else if (heightMode == MeasureSpec.AT_MOST) {//高度未指定
            setMeasuredDimension(widthSize, defaultSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(Color.WHITE);
        //设置画笔宽度,半径的1/7
        paint.setStrokeWidth(circleRadius / 7);
        //不填充，空心圆环
        paint.setStyle(Paint.Style.STROKE);
        //设置圆弧为圆形
        paint.setStrokeCap(Paint.Cap.ROUND);

        // The arcs lie on a circle of half circleRadius. With a radius of 75, the box spans the
        // centre ± 37 (integer division) and the stroke is 75 / 7 = 10 px wide.
        RectF r1 = new RectF(width - circleRadius / 2,
                height - circleRadius / 2,
                width + circleRadius / 2,
                height + circleRadius / 2);
        canvas.drawArc(r1, topDegree, arc, false, paint);
        canvas.drawArc(r1, bottomDegree, arc, false, paint);

        //设置加载文字
        if (!TextUtils.isEmpty(text)) {
            // This local TextPaint shadows the text field, so the string is reached through
            // this.text.
            TextPaint text = new TextPaint();
            text.setAntiAlias(true);
            text.setColor(Color.WHITE);
            text.setTextSize(textSize);
            Rect rect = new Rect();
            text.getTextBounds(this.text, 0, this.text.length(), rect);
            int textWidth = rect.width();
            int textHeight = rect.height();
            // The text is centred horizontally from its measured bounds. Its baseline sits
            // circleRadius plus half the text height below the centre, under the arcs.
            canvas.drawText(this.text, width - textWidth / 2, height + circleRadius + textHeight / 2, text);
        }

        topDegree = topDegree + 10;
        bottomDegree = bottomDegree + 10;
        // Subtracting 360 after each step keeps both angles within 1 to 360.
        if (topDegree > 360) {
            topDegree = topDegree - 360;
        }
        if (bottomDegree > 360) {
            bottomDegree = bottomDegree - 360;
        }

        if (flag) {
            if (arc < 160) {
                // The int cast truncates, so arc grows by 2 per frame: going from 10 to 160 takes
                // 75 frames, while shrinking by 5 takes 30 frames to return to 10.
                arc = (int) (arc + 2.5);
                invalidate();
            }
        } else {
            if (arc > 10) {
                arc = arc - 5;
                invalidate();
            }
        }
        // These steps land exactly on both bounds, so the direction flips at each end and
        // invalidate() keeps the cycle going. The starting value of 10 does not cause a flip,
        // because the check runs after the first step.
        if (arc == 160 || arc == 10) {
            flag = !flag;
            invalidate();
        }

    }

}
