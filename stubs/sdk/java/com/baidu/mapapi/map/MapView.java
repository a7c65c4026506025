package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu map SDK's map view (the map renderer and its tiles are not available
 * here): a view that draws nothing and holds one BaiduMap. It keeps only whether its host has
 * paused it and destroyed it (where the real view stops drawing and frees its native map).
 */
public class MapView extends View {

    private final BaiduMap map = new BaiduMap(this);
    private boolean paused, destroyed;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        destroyed = true;
    }
}
