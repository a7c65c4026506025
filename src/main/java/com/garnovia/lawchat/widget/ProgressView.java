package com.garnovia.lawchat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round loading ring of the video views: the player library's ProgressView under this
 * package's name.
 */
public class ProgressView extends fm.jiecao.jcvideoplayer_lib.ProgressView {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
