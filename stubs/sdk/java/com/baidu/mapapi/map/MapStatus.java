package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's map state (the SDK is not available here): the map's centre.
 * The stand-in map never moves, so no listener is ever handed one.
 */
public class MapStatus {

    public LatLng target;
}
