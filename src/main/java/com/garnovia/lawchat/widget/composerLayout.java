package com.garnovia.lawchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A button in one corner that fans out a quarter circle of buttons when tapped (the notepad's
 * "new" menu). The fanned buttons get the ids 100, 101, ... in the order given; tapping one folds
 * the menu and passes the tap on.
 */
public class composerLayout extends RelativeLayout {

    public static final byte RIGHTTOP = 0;
    public static final byte LEFTTOP = 1;
    public static final byte RIGHTBOTTOM = 2;
    public static final byte LEFTBOTTOM = 3;

    private ImageView[] buttons = new ImageView[0];
    private ImageView center;
    private boolean expanded;
    private int radius;
    private int duration;
    private byte align;
    private OnClickListener buttonsListener;

    public composerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param imgResIds  pictures of the fanned buttons
     * @param bgResId    background of the whole layout, 0 for none
     * @param centerResId picture of the corner button
     * @param align      RIGHTTOP, LEFTTOP, RIGHTBOTTOM or LEFTBOTTOM
     * @param radius     distance of the fanned buttons from the corner button, px
     * @param duration   length of the fan animation, ms
     */
    public void init(int[] imgResIds, int bgResId, int centerResId, byte align, int radius, int duration) {
        removeAllViews();
        this.radius = radius;
        this.duration = duration;
        this.align = align;
        if (bgResId != 0) {
            setBackgroundResource(bgResId);
        }
        buttons = new ImageView[imgResIds.length];
        for (int i = 0; i < imgResIds.length; i++) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(imgResIds[i]);
            iv.setId(100 + i);
            iv.setVisibility(GONE);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse();
                    if (buttonsListener != null) {
                        buttonsListener.onClick(v);
                    }
                }
            });
            addView(iv, cornerParams());
            buttons[i] = iv;
        }
        center = new ImageView(getContext());
        center.setImageResource(centerResId);
        center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expanded) {
                    collapse();
                } else {
                    expand();
                }
            }
        });
        addView(center, cornerParams());
    }

    private LayoutParams cornerParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(align == RIGHTTOP || align == RIGHTBOTTOM ? ALIGN_PARENT_RIGHT : ALIGN_PARENT_LEFT);
        lp.addRule(align == RIGHTTOP || align == LEFTTOP ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        return lp;
    }

    public void setButtonsOnClickListener(OnClickListener listener) {
        this.buttonsListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        int n = buttons.length;
        int sx = align == RIGHTTOP || align == RIGHTBOTTOM ? -1 : 1;
        int sy = align == RIGHTTOP || align == LEFTTOP ? 1 : -1;
        for (int i = 0; i < n; i++) {
            double angle = n == 1 ? Math.PI / 4 : Math.PI / 2 * i / (n - 1);
            ImageView b = buttons[i];
            b.setVisibility(VISIBLE);
            b.animate().translationX((float) (sx * radius * Math.cos(angle)))
                    .translationY((float) (sy * radius * Math.sin(angle))).setDuration(duration).start();
        }
    }

    public void collapse() {
        expanded = false;
        for (final ImageView b : buttons) {
            b.animate().translationX(0).translationY(0).setDuration(duration).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (!expanded) {
                        b.setVisibility(GONE);
                    }
                }
            }).start();
        }
    }
}
