package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay description (the map renderer is not available here).
 */
public abstract class OverlayOptions {
}
