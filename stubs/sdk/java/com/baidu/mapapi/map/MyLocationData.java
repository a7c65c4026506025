package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's location dot data (the map renderer is not available here): the
 * dot is never drawn, so the builder keeps nothing.
 */
public class MyLocationData {

    public static class Builder {

        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
