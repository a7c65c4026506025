package com.garnovia.lawchat.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Payment password box: a row of cells, one dot per digit typed. When the last cell is filled the
 * listener gets the whole password.
 */
public class PayPwdEditText extends EditText {

    public interface OnTextFinishListener {
        void onFinish(String str);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pwdLength = 6;
    private int bgColor = 0xfff5f5f5;
    private int lineColor = 0xff999999;
    private int dotColor = 0xff333333;
    private float dotRadius;
    private OnTextFinishListener listener;

    public PayPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setCursorVisible(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        dotRadius = 5 * getResources().getDisplayMetrics().density;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                invalidate();
                if (s.length() == pwdLength && listener != null) {
                    listener.onFinish(s.toString());
                }
            }
        });
    }

    /**
     * @param bgColorRes  colour resource of the cells
     * @param pwdLength   number of digits
     * @param height      cell height in px (the cells are as wide as the view allows)
     * @param lineColorRes colour resource of the lines between cells
     * @param dotColorRes colour resource of the dots
     * @param dotSize     dot diameter in dp
     */
    public void initStyle(int bgColorRes, int pwdLength, float height, int lineColorRes, int dotColorRes, int dotSize) {
        this.bgColor = getResources().getColor(bgColorRes);
        this.lineColor = getResources().getColor(lineColorRes);
        this.dotColor = getResources().getColor(dotColorRes);
        this.pwdLength = pwdLength;
        this.dotRadius = dotSize * getResources().getDisplayMetrics().density / 2;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(pwdLength)});
        if (height > 0) {
            setMinimumHeight((int) height);
        }
        invalidate();
    }

    public void setOnTextFinishListener(OnTextFinishListener listener) {
        this.listener = listener;
    }

    public void clearText() {
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float cell = (float) w / pwdLength;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawRect(0, 0, w, h, paint);
        paint.setColor(lineColor);
        paint.setStrokeWidth(1);
        for (int i = 1; i < pwdLength; i++) {
            canvas.drawLine(cell * i, 0, cell * i, h, paint);
        }
        paint.setColor(dotColor);
        int len = getText() == null ? 0 : getText().length();
        for (int i = 0; i < len; i++) {
            canvas.drawCircle(cell * i + cell / 2, h / 2f, dotRadius, paint);
        }
    }
}
