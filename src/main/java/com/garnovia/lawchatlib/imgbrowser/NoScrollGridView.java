package com.garnovia.lawchatlib.imgbrowser;

import android.content.Context;
import android.util.AttributeSet;

import com.garnovia.lawchat.widget.FullGridView;

/**
 * A grid of pictures that does not scroll by itself: it is as tall as all its rows.
 */
public class NoScrollGridView extends FullGridView {

    public NoScrollGridView(Context context) {
        super(context);
    }

    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
