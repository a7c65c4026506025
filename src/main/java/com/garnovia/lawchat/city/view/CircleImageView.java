package com.garnovia.lawchat.city.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round head picture of the same-city screens: the app's CircleImageView under this
 * package's name.
 */
public class CircleImageView extends com.garnovia.lawchat.widget.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
