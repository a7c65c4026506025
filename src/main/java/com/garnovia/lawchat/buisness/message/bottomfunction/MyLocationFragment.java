/*
 * Shows a Baidu map centred on the device's location, lets the user pick a nearby place, and
 * returns a snapshot of the map together with the chosen coordinates and address. A location fix,
 * or coordinates coming back through onActivityResult, passes through initMapAndList, which moves
 * the map, places a marker and starts a reverse geocode. The geocoder listener then fills poiList
 * and the list under the map. Moving the map by touch geocodes its new centre, while tapping a
 * list row moves the map without searching, as controlled by the shared isSearch flag. Send
 * snapshots the map and finishes with result code 1005.
 */
package com.garnovia.lawchat.buisness.message.bottomfunction;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.garnovia.lawchat.BaseFragment;
import com.garnovia.lawchat.R;
import com.garnovia.lawchat.buisness.near.info.PoiSearchAddressActivity;
import com.garnovia.lawchat.thirdapi.BaiDuLocation;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.LocationUtil;
import com.garnovia.lawchat.widget.AlertDialogFragment;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.ArrayList;

public class MyLocationFragment extends BaseFragment {

    MapView mMapView;
    BaiduMap mBaiduMap;
    MarkerOptions marker;
    private GeoCoder geoCoder;
    private PoiSearch poiSearch;

    private ArrayList<PoiInfo> poiList = new ArrayList<PoiInfo>();
    private ListView listView = null;
    private ProgressBar pbLoading;

    private BaiDuLocation baiduLocation;

    // 初始第一个坐标
    private String selectLatLng = "0,0";
    /**
     * Address sent with the result; it is set either from a geocode result's full address or from
     * a tapped row's address.
     */
    private String selectAddress = "";
    /**
     * Row of poiList shown as checked. It is reset to 0 whenever a successful geocode result arrives.
     */
    private int selectionIndex = 0;
    /**
     * When true, map movement triggers a reverse geocode of the centre; a touch sets it true, and
     * tapping a list row sets it false, so animating to that row does not replace the list the
     * user just chose from.
     */
    private boolean isSearch = true;

    /**
     * The single marker on the map; it is removed before a new one is added and before a snapshot
     * is taken.
     */
    private Marker mkCurrent = null;

    BaiduMap.OnMapStatusChangeListener mapStatusChangListener = new BaiduMap.OnMapStatusChangeListener() {

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // The progress bar is shown only for moves that will start a search.
            if (isSearch) {
                pbLoading.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            // Stored as "longitude,latitude"; for example, a centre at latitude 39.9, longitude
            // 116.4 gives "116.4,39.9". It is updated on every change, even when no search runs.
            selectLatLng = mapStatus.target.longitude + "," + mapStatus.target.latitude;
            if (isSearch) {
                // This runs for each status change, so one drag can issue several reverse
                // geocodes, and each result replaces the list.
                search(mapStatus.target.longitude, mapStatus.target.latitude);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_location, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getBaseActivity().setTitle("位置");
        // The GPS prompt is offered only on API 23 and later; the settings button opens the system
        // location settings, and the map below is set up whether or not the user goes there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!LocationUtil.isOPen(getActivity())) {

                AlertDialogFragment.getInstance().showView(getChildFragmentManager(), "您还没有打开GPS，是否现在要开启？", "取消", "设置", new AlertDialogFragment.OnButtonListener() {

                    @Override
                    public void onClick(String des) {
                        if (TextUtils.equals("设置", des)) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 0);
                        }
                    }
                });

            }
        }

        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        pbLoading = (ProgressBar) view.findViewById(R.id.pbLoading);

        // Created here because initLocation starts it right away.
        baiduLocation = new BaiDuLocation();

        initLocation();
        initClick();
        // initListView looks up the list through getView(), which returns the inflated view by the
        // time onViewCreated runs.
        initListView();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 119 carries a chosen place as locationX (longitude) and locationY
        // (latitude), each defaulting to 0, and it is fed through the same path as a live location
        // fix.
        if (resultCode == 119 && data != null) {
            try {
                BDLocation location = new BDLocation();
                double x = data.getDoubleExtra("locationX", 0);
                double y = data.getDoubleExtra("locationY", 0);

                location.setLongitude(x);
                location.setLatitude(y);

                initMapAndList(location);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initClick() {
        // 模糊地址搜索
        getBaseActivity().addTitleRightBtn(R.drawable.xiaoxi_sousuo, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PoiSearchAddressActivity.invokeChatLocation(getActivity(), 0, "chat_location");
            }
        });

        // The send button takes the current selection as it stands, so before any fix or pick the
        // coordinate string is still "0,0".
        getBaseActivity().addTitleRightBtn("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPicAndSend();
            }
        });
    };

    private void getPicAndSend() {

        // The marker is removed first so that it does not appear in the snapshot image.
        if (mkCurrent != null) {
            mkCurrent.remove();
        }
        mMapView.getMap().snapshot(new BaiduMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap bitmap) {
                // The file is named after the selected coordinate string, for example
                // "116.4,39.9.png" in FileUtil.MSG_IMAGE_PATH, so sending the same point twice
                // writes the same file.
                FileUtil.saveBitmapWithCompress(FileUtil.MSG_IMAGE_PATH + "/" + selectLatLng + ".png", bitmap);
                // 截图后直接发送，不预览
                Intent intent = new Intent();
                intent.putExtra("path", FileUtil.MSG_IMAGE_PATH + "/" + selectLatLng + ".png");
                intent.putExtra("location", selectLatLng);
                intent.putExtra("address", selectAddress);

                // Result code 1005 returns the image path, the "longitude,latitude" string and the
                // address to the caller.
                getActivity().setResult(1005, intent);
                getActivity().finish();
            }
        });

    }

    // 异步根据经纬度获取到地址
    private void search(double longitude, double latitude) {
        // Baidu's LatLng takes latitude first, so the arguments are swapped relative to this
        // method's longitude-first parameters.
        LatLng ll = new LatLng(latitude, longitude);
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(ll);
        // The reverse geocode runs asynchronously and its result arrives in listenerGeoCoder; only
        // the call's return value is logged here.
        Logger.e(MyLocationFragment.this, "=== " + geoCoder.reverseGeoCode(option));
    }

    private void initLocation() {
        // 标志
        marker = new MarkerOptions();

        // 根据经纬度获取到地址
        geoCoder = GeoCoder.newInstance();
        // Results are delivered only through this listener, so it is attached before any search
        // can be issued.
        geoCoder.setOnGetGeoCodeResultListener(listenerGeoCoder);

        poiSearch = PoiSearch.newInstance();

        // Each location fix hides the loading indicator and recentres the map on the fix, which
        // also starts a reverse geocode there.
        baiduLocation.startOwn(new BaiDuLocation.BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                cancelLoading();

                initMapAndList(location);
            }
        }, getActivity());
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangListener);
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent event) {
                // Any touch turns searching back on after a list row tap has turned it off.
                isSearch = true;
            }
        });
    }

    private void initMapAndList(BDLocation location) {

        // The selection is reset to the new point, longitude first, until a row tap or map move
        // replaces it.
        selectLatLng = location.getLongitude() + "," + location.getLatitude();

        locatToMap(location.getLongitude(), location.getLatitude());
        // 添加点
        if (mkCurrent != null) {
            // Keeps exactly one marker: the previous overlay is removed before the new one is
            // added.
            mkCurrent.remove();
        }
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.fswz_dibu);
        // The same MarkerOptions object is updated for each new point and then added as a new
        // overlay.
        MarkerOptions ooA = marker.position(point).icon(bd).zIndex(3).draggable(true);
        mkCurrent = mBaiduMap.addOverlay(ooA);
        // The explicit search covers the new point directly, in addition to any searches the
        // animation triggers through the status listener.
        search(location.getLongitude(), location.getLatitude());
    }

    private void locatToMap(double longitude, double latitude) {
        try {
            // Draws the location dot at the given point with accuracy 3, then animates the map
            // there at zoom level 16.
            MyLocationData locData = new MyLocationData.Builder().accuracy(3).longitude(longitude).latitude(latitude).build();
            mBaiduMap.setMyLocationData(locData);
            LatLng ll = new LatLng(latitude, longitude);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, 16f);
            if (mapStatusUpdate != null && mBaiduMap != null) {
                mBaiduMap.animateMapStatus(mapStatusUpdate);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initListView() {

        listView = (ListView) getView().findViewById(R.id.lvAddress);
        listView.setAdapter(baseA);
        // This loading indicator is cleared by cancelLoading when the first location fix arrives.
        showLoading();

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // The MapView is paused before the fragment's own pause, mirroring onResume, where it
        // resumes after.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Clears the overlays and destroys the map view, then releases the locator, geocoder and
        // POI search; the null checks cover teardown before those were created.
        mBaiduMap.clear();
        mMapView.onDestroy();
        if (baiduLocation != null) {
            baiduLocation.stop();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        if (poiSearch != null) {
            poiSearch.destroy();
        }
        super.onDestroy();

    }

    private BaseAdapter baseA = new BaseAdapter() {
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PoiInfo poiInfo = poiList.get(position);
            View view;
            view = convertView;
            if (view == null) {
                view = View.inflate(getActivity(), R.layout.item_msg_location, null);
            }

            TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            tvAddress.setText(poiInfo.address);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(poiInfo.name);
            CheckBox cbLocation=(CheckBox) view.findViewById(R.id.cbLocation);
            // Only the row at selectionIndex is checked; every bind rewrites the CheckBox state
            // because row views are recycled.
            if (selectionIndex == position) {
                cbLocation.setChecked(true);
            } else {
                cbLocation.setChecked(false);
            }
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Tapping a row selects it, takes its coordinates and address for sending, and
                    // turns searching off so the camera move to it keeps the current list.
                    selectionIndex = position;
                    selectLatLng = poiInfo.location.longitude + "," + poiInfo.location.latitude;
                    selectAddress = poiInfo.address;
                    
                    isSearch = false;
                    locatToMap(poiInfo.location.longitude, poiInfo.location.latitude);
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return poiList == null ? 0 : poiList.size();
        }
    };

    // 异步根据经纬度获取到地址
    OnGetGeoCoderResultListener listenerGeoCoder = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // 详情结果获取失败
                pbLoading.setVisibility(View.GONE);
                // On a failed or missing result only the progress bar is hidden; the previous
                // list, address and selection stay as they were.
                return;
            } else {
                // 详情结果获取成功
                
            }
            Logger.e(this, "地理编码结果。。。");
            // The address is the result's full address for the searched point, and it stays until
            // a row tap replaces it with that POI's address.
            selectAddress = result.getAddress();
            poiList = (ArrayList<PoiInfo>) result.getPoiList();
            // The list is replaced by the result's POIs and the first row is marked as selected.
            selectionIndex = 0;
            baseA.notifyDataSetChanged();

            pbLoading.setVisibility(View.GONE);
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult geocodeResult) {
            if (geocodeResult == null || geocodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // 地址结果获取失败
            } else {
                // 地址结果获取成功
            }

        }
    };
}
