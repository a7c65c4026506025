package com.baidu.mapapi.model;

/**
 * Stand-in for the Baidu map SDK's coordinate box (the map search server is not available here):
 * the only use is a box search, which finds nothing, so the box keeps no points.
 */
public class LatLngBounds {

    public static class Builder {

        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
