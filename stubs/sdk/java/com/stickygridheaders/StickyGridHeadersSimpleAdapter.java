package com.stickygridheaders;

/**
 * Joins the name the app imports to the served adapter type (com.tonicartos:stickygridheaders,
 * which keeps it in another package), so the served grid takes the app's adapters.
 */
public interface StickyGridHeadersSimpleAdapter extends com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter {
}
