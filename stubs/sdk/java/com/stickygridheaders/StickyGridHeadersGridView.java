package com.stickygridheaders;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Joins the name the app imports to the served grid (com.tonicartos:stickygridheaders, which keeps
 * it in another package): a thin subclass, so layouts can name this class.
 */
public class StickyGridHeadersGridView extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView {

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
