package com.garnovia.lawchat.city.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garnovia.lawchatlib.listview.RefreshLayout;

/**
 * Pull to refresh and load more around the same-city lists: the app's RefreshLayout.
 */
public class RefreshLayoutView extends RefreshLayout {

    public RefreshLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
