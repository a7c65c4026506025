package com.garnovia.lawchat.city.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sub-type grid of one category row in the category list: as tall as its items. type is the
 * row's kind, set by the adapter (1 for the first category, 0 for the others).
 */
public class RecyclerViewEmptyNew extends RecyclerViewEmpty {

    public int type;

    public RecyclerViewEmptyNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
