/*
 * Shows a shared location on a Baidu map and offers driving directions to it in the Baidu Map app.
 * It takes two arguments: "address", used as the title, and "location", given as
 * "longitude,latitude". initMap centres the map at zoom 16 and pins a marker there.
 * getCurrentLocation starts a listener that keeps recording the device's city and position, and
 * the navigation button uses that position as the route's start. Lifecycle calls are forwarded to
 * the MapView, and location updates are stopped in onDestroy.
 */
package com.garnovia.lawchat.buisness.message.bottomfunction;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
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

/**
 * 百度MapView页面
 */
public class FriendLocationFragment extends BaseFragment {

	MapView mapView;
	BaiDuLocation baiDuLocation;
	String cRegion;
	String address;
	Button btnNavigation;
	/**
	 * Stored as "latitude,longitude", the reverse of the location argument's order, because the
	 * directions URI expects latitude first.
	 */
	String currentLatLng;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_friend_location, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mapView = (MapView) view.findViewById(R.id.bmapView);
		btnNavigation = (Button) view.findViewById(R.id.btnNavigation);

		address = getArguments().getString("address");
		getBaseActivity().setTitle(address);
		final String location = getArguments().getString("location");

		// The position arrives through a callback. Until the first fix, currentLatLng is null and
		// the navigation origin is left out, so the map app starts from its own location.
		getCurrentLocation();
		initMap(mapView, location);

		btnNavigation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startBaiDuApp(location);
			}
		});
	}

	/**
	 * 设置百度地图的配置项
	 * 
	 * @param mapView
	 * @param location
	 */
	private void initMap(MapView mapView, String location) {
		// Without a comma the map is left at its default view, with no marker.
		if (location == null || !location.contains(",")) {
			return;
		}
		// 普通地图模式
		mapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);

		// arr[0] is the longitude and arr[1] the latitude: "116.40,39.91" gives latitude 39.91 and
		// longitude 116.40.
		String arr[] = location.split(",");

		// The my-location layer is placed on the target point with a 100 m accuracy circle, not on
		// the device.
		MyLocationData locData = new MyLocationData.Builder().accuracy(100.0f)
				.latitude(Double.parseDouble(arr[1]))
				.longitude(Double.parseDouble(arr[0])).build();
		mapView.getMap().setMyLocationData(locData);

		// 定位坐标
		LatLng ll = new LatLng(Double.parseDouble(arr[1]), Double
				.parseDouble(arr[0]));
		MapStatusUpdate m_map_u = MapStatusUpdateFactory.newLatLngZoom(ll, 16f);
		mapView.getMap().animateMapStatus(m_map_u);

		// 定位坐标扎小气球
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.fswz_toubu);
		// zIndex 3 sets where the marker sits in the stacking order among the map's overlays.
		OverlayOptions option = new MarkerOptions().position(ll).icon(bitmap)
				.zIndex(3);
		mapView.getMap().addOverlay(option);

	}

	/***
	 * 获取当前地理坐标系
	 */
	private void getCurrentLocation() {
		baiDuLocation = new BaiDuLocation();
		baiDuLocation.startOwn(new BaiDuLocation.BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				cRegion = location.getCity();
				// Overwritten on every callback, so navigation uses the latest position received
				// before the tap.
				currentLatLng = location.getLatitude() + "," + location.getLongitude();
			}
		}, getActivity());
	}

	/***
	 * 启动百度Map应用
	 * 
	 * @param location
	 */
	private void startBaiDuApp(String location) {
		if (location == null || !location.contains(",")) {
			return;
		}
		String arr[] = location.split(",");
		final String baidu_p = "com.baidu.BaiduMap";
		if (isAvilible(getActivity(), baidu_p)) {
			Intent intent = new Intent();
			intent.setData(Uri
					.parse("baidumap://map/direction?" + (currentLatLng == null ? "" : "&origin=" + currentLatLng)
							+ "&destination=" + arr[1] + "," + arr[0]
							+ "&mode=driving"));
			// 驾车 &mode=driving
			getActivity().startActivity(intent); // 启动调用
		} else {
			ToastUtil.show("您尚未安装百度地图");
			// Without the app installed, a toast shows and the store page for the app's package is
			// opened instead.
			Uri uri = Uri.parse("market://details?id=" + baidu_p);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			getActivity().startActivity(it);
		}
	}

	/**
	 * 检测某Apk是否安装
	 */

	public static boolean isAvilible(Context context, String packageName) {

		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager

		// Flags 0 asks for basic package info only; the loop compares package names one by one and
		// returns true on the first exact match.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

		if (pinfo != null) {

			for (int i = 0; i < pinfo.size(); i++) {

				String pn = pinfo.get(i).packageName;

				if (packageName.equals(pn))
					return true;
			}

		}

		return false;

	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		// The map is paused before super.onPause and destroyed before super.onDestroy, so each map
		// call happens while the fragment is still in the matching state.
		mapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		mapView.onDestroy();
		// Stopping the location client ends the callbacks that write cRegion and currentLatLng.
		if (baiDuLocation != null) {
			baiDuLocation.stop();
		}
		super.onDestroy();
	}

}
