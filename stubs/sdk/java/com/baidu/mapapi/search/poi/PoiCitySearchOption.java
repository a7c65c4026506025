package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's in-city place search request (the map search server is not
 * available here): nothing is searched, so the request keeps nothing.
 */
public class PoiCitySearchOption {

    public PoiCitySearchOption city(String city) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        return this;
    }
}
