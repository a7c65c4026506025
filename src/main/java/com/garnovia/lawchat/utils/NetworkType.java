/*
 * All three checks read the active network through one helper. That helper gives null for a null
 * context or a missing service, so each check answers false or -1 instead of throwing.
 * isNetworkConnected is reached through the singleton, and the other two are static.
 */
package com.garnovia.lawchat.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device is online, and over which kind of network.
 */
public class NetworkType {

    private static NetworkType instance;

    public static synchronized NetworkType getInstance() {
        if (instance == null) {
            instance = new NetworkType();
        }
        return instance;
    }

    private static NetworkInfo activeInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeInfo(context);
        // This is stricter than isNetworkConnected: the network must also report itself available.
        return info != null && info.isAvailable() && info.isConnected();
    }

    /**
     * ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ..., or -1 when offline.
     */
    public static int getConnectedType(Context context) {
        NetworkInfo info = activeInfo(context);
        // Only availability is tested here, so an available network that is not yet connected
        // still gives its type.
        return info != null && info.isAvailable() ? info.getType() : -1;
    }
}
