package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the SDK and the device's positioning are not
 * available here). The position comes from system properties: lawchat.latitude and
 * lawchat.longitude (required), lawchat.country, lawchat.province, lawchat.city and
 * lawchat.district. start() hands it to the registered listeners on the main thread; without a
 * latitude and longitude there is no fix and no listener is called.
 */
public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        String lat = System.getProperty("lawchat.latitude");
        String lng = System.getProperty("lawchat.longitude");
        if (lat == null || lng == null) {
            return;
        }
        final BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(lat);
        location.longitude = Double.parseDouble(lng);
        location.country = System.getProperty("lawchat.country");
        location.province = System.getProperty("lawchat.province");
        location.city = System.getProperty("lawchat.city");
        location.district = System.getProperty("lawchat.district");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener l : new ArrayList<>(listeners)) {
                        l.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
