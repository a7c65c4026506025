package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's point-to-address result (the map search server is not
 * available here): the stand-in GeoCoder only hands out results with no address found, whose
 * address parts are all empty.
 */
public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    public String getAddress() {
        return null;
    }

    public AddressComponent getAddressDetail() {
        return new AddressComponent();
    }

    public List<PoiInfo> getPoiList() {
        return null;
    }
}
