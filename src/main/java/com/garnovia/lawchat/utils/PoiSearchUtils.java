/*
 * Runs Baidu map POI searches by city keyword, by rectangle or by radius, and converts an address
 * to coordinates with the Android Geocoder. The searches are asynchronous and return nothing to
 * the caller. Their results reach poiListener, which logs the places found and shows toasts for no
 * match or for a list of suggested cities. The PoiSearch object is made on the first search and
 * reused, and destroyPoi releases it. getAddress runs synchronously and fills a PoiAddressEntity.
 */
package com.garnovia.lawchat.utils;

import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.garnovia.lawchat.model.entity.location.PoiAddressEntity;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.io.IOException;
import java.util.List;

/**
 * <p/>
 * 地址搜索
 */

public class PoiSearchUtils {


    private PoiSearch mPoiSearch = null;


    private Activity mActivity;

    /**
     * Built in init from the activity and used only by getAddress.
     */
    private Geocoder geocoder;


    public PoiSearchUtils(Activity act) {
        this.mActivity = act;
        init();
    }

    /**
     * Shared by every search made through this instance, since it is attached once when the
     * PoiSearch is made.
     */
    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        public void onGetPoiResult(PoiResult result) {


            // A null result or no match ends with a toast; error codes other than the ones handled
            // below give no feedback.
            if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                ToastUtil.show("抱歉，未找到结果");
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                List<PoiInfo> poiData = result.getAllPoi();
                // An empty hit list ends quietly, with neither log nor toast.
                if (poiData == null || poiData.size() == 0) {
                    return;
                }

                for (PoiInfo info : poiData) {
                    Log.i("poi_dev", "==1=poi===城市：" + info.city + "名字：" + info.name + "地址：" + info.address + "==经纬度=" + info.location);
                }

            }

            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {


                // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
                String strInfo = "在";
                // Each suggested city is appended with a comma after it, before the closing words.
                for (CityInfo cityInfo : result.getSuggestCityList()) {
                    strInfo += cityInfo.city;
                    strInfo += ",";
                }
                strInfo += "找到结果";
                ToastUtil.show(strInfo);

            }
        }

        public void onGetPoiDetailResult(PoiDetailResult result) {
            // Only a failed detail lookup has an effect, which is a toast.
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtil.show("抱歉，未找到结果");
            }
        }

    };


    private void init() {


        geocoder = new Geocoder(mActivity);

    }

    /**
     * The search object is made on the first search, so callers that only use getAddress make none.
     */
    private PoiSearch poiSearch() {
        if (mPoiSearch == null) {
            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
        }
        return mPoiSearch;
    }

    /**
     * 根据关键字，搜索相关信息
     * 第一个是城市名称
     * 第二个是搜索的关键字
     *
     * @param city
     * @param key
     */
    public void searchCity(String city, String key) {

        // A null city makes no request; five results per page are asked for.
        if (city == null) {
            return;
        }

        poiSearch().searchInCity((new PoiCitySearchOption())
                .city(city)
                .keyword(key)
                .pageCapacity(5));
    }


    /**
     * 矩形区域搜索
     *
     * @param pagenum
     * @param x       中心点纬度
     * @param y       中心点经度
     * @param key     搜索关键字
     */
    public void boundSearch(int pagenum, double x, double y, String key) {

        PoiBoundSearchOption boundOp = new PoiBoundSearchOption();

        // The box spans 0.01 degrees of latitude and 0.012 of longitude on each side of the
        // centre; for example, centre (30.00, 120.00) gives corners (29.99, 119.988) and (30.01,
        // 120.012).
        LatLng southWest = new LatLng(x - 0.01, y - 0.012);
        LatLng northEast = new LatLng(x + 0.01, y + 0.012);

        LatLngBounds bounds = new LatLngBounds.Builder().include(southWest).include(northEast).build();
        boundOp.bound(bounds);
        boundOp.keyword(key);
        boundOp.pageNum(pagenum);

        poiSearch().searchInBound(boundOp);
    }

    /**
     * 根据经纬度搜索当前位置附近信息
     *
     * @param pagenum
     * @param x
     * @param y
     * @param key
     */
    public void nearbySearch(int pagenum, double x, double y, String key) {

        PoiNearbySearchOption centerOp = new PoiNearbySearchOption();

        // x is used as latitude and y as longitude, the same as in boundSearch.
        LatLng centerLatLng = new LatLng(x, y);

        centerOp.location(centerLatLng);
        centerOp.keyword(key);
        centerOp.radius(1000); // 检索半径，单位是米
        centerOp.pageNum(pagenum);

        poiSearch().searchNearby(centerOp);
    }


    public void destroyPoi() {
        // Does nothing if no search was ever run, since the object is only made then.
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
        }
    }


    /**
     * 把汉字或者其他输入的地址，转化成经、纬度地址
     * @param strAddress
     * @return 包含经纬度等其他信息的实体类
     * @throws IOException
     */
    public PoiAddressEntity getAddress(String strAddress) throws IOException {

        PoiAddressEntity entity = new PoiAddressEntity();
		List<Address> address;



        Geocoder.isPresent();


        try {
            // 把地址描述转为具体地址
            address = geocoder.getFromLocationName(strAddress, 1);
            // With no match, the entity is returned without coordinates set.
            if (address.size() > 0) {
                Address address2 = address.get(0);
                entity.setLocationX(address2.getLatitude());
                entity.setLocationY(address2.getLongitude());
            }

        } catch (IOException e) {
            // The IOException is caught and shown as a toast, so the entity comes back without
            // coordinates and the exception does not reach the caller.
            ToastUtil.show("出错了");
            e.printStackTrace();
        }

        return entity;
    }

}
