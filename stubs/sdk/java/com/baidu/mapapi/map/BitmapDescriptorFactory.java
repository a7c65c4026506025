package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker icon factory (the map renderer is not available here):
 * icons are never drawn, so none is loaded.
 */
public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
