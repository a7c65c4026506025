package com.garnovia.lawchat.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Full-screen popups over the current screen: a caller's view (its background view closes the
 * popup when touched, its content view slides up from the bottom or grows from the centre), or a
 * centred list of choices that reports the one tapped.
 */
public class SelectPopuwindow {

    public interface ClickListener {
        void onClick(String item);
    }

    protected PopupWindow popupWindow;

    /**
     * @param bgId      id of the view in v that closes the popup when touched; 0 for v itself
     * @param contentId id of the view in v that is animated in; 0 for none
     * @param fromBottom slide up from the bottom, else grow from the centre
     */
    protected void show(Context context, View v, int bgId, int contentId, boolean fromBottom) {
        cancel();
        View bg = bgId == 0 ? v : v.findViewById(bgId);
        if (bg == null) {
            bg = v;
        }
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
        View content = contentId == 0 ? null : v.findViewById(contentId);
        if (content != null) {
            content.setClickable(true);
        }
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        View anchor = ((Activity) context).getWindow().getDecorView();
        popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        if (content != null) {
            Animation a = fromBottom
                    ? new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0)
                    : new ScaleAnimation(0.8f, 1, 0.8f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            a.setDuration(200);
            content.startAnimation(a);
        }
    }

    public void showPopupWindow(Context context, View v, int contentId) {
        show(context, v, 0, contentId, false);
    }

    public void showPopupWindow2(Context context, View v, int contentId) {
        show(context, v, 0, contentId, true);
    }

    public void showPopupWindowAnimationFronBottom(Context context, View v, int bgId, int contentId) {
        show(context, v, bgId, contentId, true);
    }

    public void showPopupWindowAnimationFronCenter(Context context, View v, int bgId, int contentId) {
        show(context, v, bgId, contentId, false);
    }

    /**
     * A centred white list of the items on a dimmed screen; tapping one closes the popup and
     * reports it.
     */
    public void showPopupWindowAnimationFronCenter(Context context, final ClickListener listener, String[] items) {
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0x80000000);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final String item : items) {
            TextView tv = new TextView(context);
            tv.setText(item);
            tv.setTextColor(Color.BLACK);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setPadding((int) (20 * d), (int) (14 * d), (int) (20 * d), (int) (14 * d));
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancel();
                    if (listener != null) {
                        listener.onClick(item);
                    }
                }
            });
            list.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        list.setId(View.generateViewId());
        root.addView(list, new LinearLayout.LayoutParams((int) (260 * d), ViewGroup.LayoutParams.WRAP_CONTENT));
        show(context, root, 0, list.getId(), false);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void cancel() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindow = null;
        }
    }
}
