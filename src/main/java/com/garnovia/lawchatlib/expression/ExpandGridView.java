package com.garnovia.lawchatlib.expression;

import android.content.Context;
import android.util.AttributeSet;

import com.garnovia.lawchat.widget.FullGridView;

/**
 * One page of the emoji panel: seven columns, as tall as its rows.
 */
public class ExpandGridView extends FullGridView {

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
    }
}
