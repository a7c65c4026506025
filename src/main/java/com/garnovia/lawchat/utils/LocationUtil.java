package com.garnovia.lawchat.utils;

import android.content.Context;
import android.location.LocationManager;

public class LocationUtil {
	/**
	 * GPS 或网络定位是否已开启
	 * 
	 * @param context
	 *            上下文关系
	 * @return 任一定位方式开启时为 true
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// GPS 卫星定位
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// WLAN 或移动网络定位
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// True means a provider is enabled in settings, not that a location has been obtained.
		return gps || network;
	}
}
