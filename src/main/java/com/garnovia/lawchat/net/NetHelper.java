package com.garnovia.lawchat.net;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the HTTP connections HttpReq and HttpsReq send their requests through.
 */
public class NetHelper {

    public static HttpURLConnection getHttpConnection(Context context, String url) throws IOException {
        return (HttpURLConnection) new java.net.URL(url).openConnection();
    }
}
