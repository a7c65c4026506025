package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's place of interest (the map search server is not available
 * here).
 */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;

    public int describeContents() {
        return 0;
    }
}
