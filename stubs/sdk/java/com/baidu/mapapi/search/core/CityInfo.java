package com.baidu.mapapi.search.core;

/**
 * Stand-in for the Baidu map SDK's suggested city (the map search server is not available here).
 */
public class CityInfo {

    public String city;
}
