/*
 * Draws a red panel whose bottom edge curves downward, with a darker red drop shadow under it.
 */
package com.garnovia.lawchat.buisness.redpacket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garnovia.lawchat.R;
import com.garnovia.lawchat.utils.DensityUtil;

public class RedArcView extends View {
    public RedArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // software layer so the shadow layer is drawn
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Path path = new Path();


        int y = getHeight() - getPaddingBottom();

        path.moveTo(0, 0);
        path.lineTo(0,y/2);
        // The control point sits at 1.5 times y, so the middle of the curve reaches y. With y =
        // 100, the ends are at 50 and the control at 150, giving a midpoint of 0.25*50 + 0.5*150 +
        // 0.25*50 = 100.
        path.quadTo(getWidth() / 2, y*3/2,getWidth(),y/2);
        path.lineTo(getWidth(),0);

        Paint p = new Paint();
        p.setStyle(Paint.Style.FILL_AND_STROKE);
        p.setColor(getResources().getColor(R.color.title_red_packge));
        p.setShadowLayer(DensityUtil.dp2px(getContext(),2),
                DensityUtil.dp2px(getContext(),2),DensityUtil.dp2px(getContext(),2),
                Color.argb(255, 214, 57, 49));
        p.setDither(true);
        // The open path is filled as if it were closed back to the origin along the top edge.
        canvas.drawPath(path, p);

    }
}
