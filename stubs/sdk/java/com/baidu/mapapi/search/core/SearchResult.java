package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's search result base (the map search server is not available
 * here): its error code.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
