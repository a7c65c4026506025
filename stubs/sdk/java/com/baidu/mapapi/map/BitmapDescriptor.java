package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker icon (the map renderer is not available here).
 */
public class BitmapDescriptor {
}
