/*
 * Wraps a Baidu LocationClient. startOwn replaces any running client with a newly configured one
 * whose callback copies each non-null fix into BaseApplication's static fields before passing it
 * on. stop detaches that callback and stops the client. Each instance holds at most one client at
 * a time.
 */
package com.garnovia.lawchat.thirdapi;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garnovia.lawchat.app.BaseApplication;

/**
 * One location fix from the Baidu location client: the place is stored in BaseApplication
 * (longitude, latitude, province, city, area) and then handed to the listener.
 */
public class BaiDuLocation {

    public interface BDLocationListener {
        void onReceiveLocation(BDLocation location);
    }

    private LocationClient client;
    private com.baidu.location.BDLocationListener clientListener;

    public void startOwn(final BDLocationListener listener, Context context) {
        // Stops and drops any earlier client first, so two calls to startOwn never leave two
        // clients writing to the statics.
        stop();
        // The application context keeps the client from holding on to the caller's Activity.
        client = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // Asks the client for address data, which the province, city and district values copied
        // below depend on.
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        client.setLocOption(option);
        clientListener = new com.baidu.location.BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix leaves the stored place and the listener untouched.
                if (location == null) {
                    return;
                }
                BaseApplication.longitude = location.getLongitude();
                BaseApplication.latitude = location.getLatitude();
                BaseApplication.province = location.getProvince();
                BaseApplication.city = location.getCity();
                BaseApplication.area = location.getDistrict();
                // The statics are updated even when no listener was given.
                if (listener != null) {
                    listener.onReceiveLocation(location);
                }
            }
        };
        client.registerLocationListener(clientListener);
        client.start();
    }

    public void stop() {
        if (client != null) {
            client.unRegisterLocationListener(clientListener);
            client.stop();
            // Clearing client makes a second stop do nothing and lets startOwn begin fresh.
            client = null;
        }
    }
}
