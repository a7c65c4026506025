package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's in-box place search request (the map search server is not
 * available here): nothing is searched, so the request keeps nothing.
 */
public class PoiBoundSearchOption {

    public PoiBoundSearchOption bound(LatLngBounds bound) {
        return this;
    }

    public PoiBoundSearchOption keyword(String keyword) {
        return this;
    }

    public PoiBoundSearchOption pageNum(int pageNum) {
        return this;
    }

    public PoiBoundSearchOption pageCapacity(int pageCapacity) {
        return this;
    }
}
