package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.MotionEvent;

/**
 * Stand-in for the Baidu map SDK's map controller (the map renderer is not available here).
 * Nothing is drawn and the map never moves: overlays, the location dot and moves are taken and
 * dropped, and a snapshot is a blank picture of the view's size.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int type) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public Marker addOverlay(OverlayOptions options) {
        return new Marker();
    }

    public void clear() {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
    }

    public void snapshot(SnapshotReadyCallback callback) {
        int w = Math.max(1, view.getWidth()), h = Math.max(1, view.getHeight());
        callback.onSnapshotReady(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }
}
