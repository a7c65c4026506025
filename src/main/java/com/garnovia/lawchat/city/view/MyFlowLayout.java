package com.garnovia.lawchat.city.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garnovia.lawchat.widget.BGAFlowLayout;

/**
 * The recent-search words of the same-city search, in rows: the app's flow layout.
 */
public class MyFlowLayout extends BGAFlowLayout {

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
