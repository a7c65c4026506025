/*
 * An EditText that draws a light gray line near its bottom edge on top of the normal text drawing,
 * using a stroke paint built in both constructors.
 */
package com.garnovia.lawchat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.garnovia.lawchat.R;

public class LineEditText extends EditText {
	private Paint mPaint;

	@SuppressLint("ResourceAsColor")
	// 这个是带两个参数的，在布局时使用
	public LineEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.line_graylight));
	}

	@SuppressLint("ResourceAsColor")
	// 这个是带一个参数的，在其他地方直接调用该类通过new的使用使用
	public LineEditText(Context context) {
		super(context);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.line_graylight));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The line sits 4 px above the bottom and runs from x 0 to 4 px past the right edge, so it
		// reaches the full width after drawing `super`'s text.
		canvas.drawLine(0, this.getHeight() - 4, this.getWidth() + 4,
				this.getHeight() - 4, mPaint);
	}
}
