package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's place search result (the map search server is not available
 * here): the stand-in PoiSearch only hands out results with nothing found.
 */
public class PoiResult extends SearchResult {

    public List<PoiInfo> getAllPoi() {
        return null;
    }

    public List<CityInfo> getSuggestCityList() {
        return null;
    }

    public int getTotalPoiNum() {
        return 0;
    }

    public int getTotalPageNum() {
        return 0;
    }

    public int getCurrentPageNum() {
        return 0;
    }
}
