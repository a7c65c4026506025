package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's marker on the map (the map renderer is not available here).
 */
public class Marker {

    public void remove() {
    }
}
