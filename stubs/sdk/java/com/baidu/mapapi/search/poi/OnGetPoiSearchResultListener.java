package com.baidu.mapapi.search.poi;

/**
 * Stand-in for the Baidu map SDK's place search listener (the map search server is not available
 * here).
 */
public interface OnGetPoiSearchResultListener {

    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
