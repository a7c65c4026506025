package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's map move (the map renderer is not available here).
 */
public class MapStatusUpdate {
}
