/*
 * Shows one location on a Baidu map and keeps a record of where the device is. The location string
 * is read as "longitude,latitude". initMap centres the map on that point at zoom 16 and adds a
 * marker there. When the view is created, the fragment also starts a Baidu location request, and
 * its callback fills cRegion and currentLatLng. startBaiDuApp uses currentLatLng as the origin of
 * a driving route in the Baidu Maps app, or opens the app's market page if that app is missing.
 * The map view's lifecycle follows the fragment's, and onDestroy also stops the location request.
 */
package com.garnovia.lawchat.city.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.thirdapi.BaiDuLocation;
import com.garnovia.lawchatlib.uitl.ToastUtil;

import java.util.List;

public class FriendLocationFragmentNew extends BaseFragment {

    /**
     * Longitude first, then latitude, separated by a comma: "116.40,39.91" is shown at latitude
     * 39.91, longitude 116.40.
     */
    String location;
    String address;
    BaiDuLocation baiduLocation;
    /**
     * Stored in the opposite order to location, as "latitude,longitude". It stays null until the
     * first location callback.
     */
    String currentLatLng;
    String cRegion;

    MapView mapView;

    Button btnNavigation;


    /**
     * The one the system uses to restore the page (after a turn); with no location it shows no
     * marker until CityDetailsActivity, reloading the ad, replaces it.
     */
    public FriendLocationFragmentNew() {
    }

    public FriendLocationFragmentNew(String location, String address) {
        super();
        this.address = address;
        this.location = location;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_friend_location, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView = (MapView) view.findViewById(R.id.bmapView);
        btnNavigation = (Button) view.findViewById(R.id.btnNavigation);
        // The location request only fills fields when it answers, so the map is drawn right away
        // from the given location and does not wait for it.
        getCurrentLocation();
        initMap(mapView, location);
        btnNavigation.setVisibility(View.GONE);
    }


    private void initMap(MapView mapView, String location) {
        // With a null location, or one without a comma, the map stays blank with no marker. Parts
        // after the second comma are ignored. A part that is not a number makes parseDouble throw
        // NumberFormatException.
        if (location != null && location.contains(",")) {
            mapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
            String[] locations = location.split(",");
            MyLocationData locData = new MyLocationData.Builder().accuracy(100)
                    .latitude(Double.parseDouble(locations[1])).longitude(Double.parseDouble(locations[0]))
                    .build();
            mapView.getMap().setMyLocationData(locData);
            LatLng ll = new LatLng(Double.parseDouble(locations[1]), Double.parseDouble(locations[0]));
            // Moves the camera with animation to the point at zoom level 16.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 16);
            mapView.getMap().animateMapStatus(u);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.fswz_toubu);
            OverlayOptions option = new MarkerOptions()
                    .position(ll)
                    .icon(bitmap).zIndex(3);// 坐标图标
            mapView.getMap().addOverlay(option);
            mapView.showZoomControls(false);
            // Returning false leaves the touch unhandled, so gestures still reach the map.
            mapView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
    }

    private void getCurrentLocation() {
        baiduLocation = new BaiDuLocation();
        baiduLocation.startOwn(new BaiDuLocation.BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                cRegion = location.getCity();
                // Latitude comes first here, the order the route URI expects for its origin.
                currentLatLng = location.getLatitude() + "," + location.getLongitude();
            }
        }, getActivity());
    }

    private void startBaiDuApp(String location) {
        if (location != null && location.contains(",")) {
            String[] locations = location.split(",");
            // The route is opened only if the exact package name is found among the installed
            // apps.
            if (isAvilible(getActivity(), "com.baidu.BaiduMap")) {//传入指定应用包名
                Intent intent = new Intent();
                // The destination is rebuilt as "latitude,longitude" by swapping the two parts of
                // location, so it matches the order of the origin.
                intent.setData(Uri.parse("baidumap://map/direction?&origin=" + currentLatLng +
                        "&destination=" + locations[1] + "," + locations[0] +
                        "&mode=driving"));          //导航路线方式
                getActivity().startActivity(intent);
            } else {//未安装
                ToastUtil.show("您尚未安装百度地图");
                Uri uri = Uri.parse("market://details?id=" + "com.baidu.BaiduMap");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                getActivity().startActivity(intent);
            }
        }


    }

    /**
     * Scans the full installed-package list in order and compares package names exactly. Returns
     * false when the list is null or has no match.
     */
    public static boolean isAvilible(Context context, String packageName) {
        List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (packageName.equals(pinfo.get(i).packageName)) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The Baidu MapView must get the fragment's resume and pause calls to start and stop its
        // drawing.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the map view's native map and stops location updates before the fragment is
        // torn down, so the listener no longer fires into a destroyed fragment.
        mapView.onDestroy();
        if (baiduLocation != null) {
            baiduLocation.stop();
        }
        super.onDestroy();
    }
}
