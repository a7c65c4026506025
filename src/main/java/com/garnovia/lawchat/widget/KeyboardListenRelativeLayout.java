/*
 * Treats the tallest bottom edge seen in onLayout as the full height and compares each new bottom
 * with it. hasKeyboard makes SHOW and HIDE fire once per change. The first layout reports only
 * INIT, so a listener must be set before then to hear it.
 */
package com.garnovia.lawchat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard opens or closes, from its own height
 * changing: KEYBOARD_STATE_SHOW (-3) when it shrinks, KEYBOARD_STATE_HIDE (-2) when it grows back.
 */
public class KeyboardListenRelativeLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_INIT = -1;
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    public interface IOnKeyboardStateChangedListener {
        void onKeyboardStateChanged(int state);
    }

    private boolean hasInit;
    private boolean hasKeyboard;
    private int height;
    private IOnKeyboardStateChangedListener listener;

    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!hasInit) {
            hasInit = true;
            // b is the bottom edge within the parent, used as the height reference.
            height = b;
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_INIT);
            }
        } else {
            // Taking the maximum lets a taller layout, such as one after rotation, raise the
            // reference.
            height = Math.max(height, b);
        }
        // With a reference of 1800 and a new bottom of 1000, SHOW fires once; further shrinking
        // does not repeat it.
        if (hasInit && !hasKeyboard && height > b) {
            hasKeyboard = true;
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_SHOW);
            }
        }
        // Only a full return to the reference counts as hidden. A bottom of 1700 after 1000
        // reports nothing.
        if (hasInit && hasKeyboard && height == b) {
            hasKeyboard = false;
            if (listener != null) {
                listener.onKeyboardStateChanged(KEYBOARD_STATE_HIDE);
            }
        }
    }
}
