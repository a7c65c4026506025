package com.garnovia.lawchat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The list of search results, shown whole inside the search page's scroll view.
 */
public class SearchListView extends FullListView {

    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
