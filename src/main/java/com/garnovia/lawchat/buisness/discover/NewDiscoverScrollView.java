/*
 * A ScrollView created from XML attributes whose only override, onOverScrolled, just delegates to
 * ScrollView, so it scrolls exactly like a plain ScrollView.
 */
package com.garnovia.lawchat.buisness.discover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NewDiscoverScrollView extends ScrollView {

    public NewDiscoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }
}
