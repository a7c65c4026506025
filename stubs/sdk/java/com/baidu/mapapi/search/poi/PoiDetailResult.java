package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu map SDK's place detail result (the map search server is not available
 * here): no detail is ever found.
 */
public class PoiDetailResult extends SearchResult {

    public String getName() {
        return null;
    }

    public String getAddress() {
        return null;
    }
}
