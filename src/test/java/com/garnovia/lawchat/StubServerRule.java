package com.garnovia.lawchat;

import com.garnovia.lawchat.stubserver.StubServer;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * For every Robolectric test: starts stubs/server once per JVM and points the app at it (system
 * property lawchat.server, read by URL.initUrl). After each test it drops the app's singletons
 * that hold the finished test's Application, preferences or database, so the next test starts
 * like a fresh process (Robolectric keeps static fields between tests).
 */
public class StubServerRule extends ExternalResource {

    private static StubServer server;

    /** Singletons cleared after each test: "class#field". Add yours here. */
    private static final String[] SINGLETONS = {
            "com.garnovia.lawchat.utils.SharedPreferenceManager#mSharedPreferences",
            "com.garnovia.lawchat.model.db.DBHelper#dbH",
            "com.garnovia.lawchat.model.db.SQLiteTemplate#sInstance",
            "com.garnovia.lawchat.app.ActivityManager#instance",
            "com.garnovia.lawchat.buisness.LoginBegin#loginBegin",
            "com.garnovia.lawchat.widget.LoadingDialog#loading",
            "com.garnovia.lawchat.widget.LoadingDialogH#loading",
            "com.garnovia.lawchat.widget.AlertDialogFragment#adf",
            "com.garnovia.lawchat.net.SoapReq#instance",
            "com.garnovia.lawchat.net.request.RequestAction#requestAction",
            "com.garnovia.lawchat.net.request.RequestMe#request",
            "com.garnovia.lawchat.net.request.RequestNear#requestNear",
            "com.garnovia.lawchat.net.request.RequestDiscover#request",
            "com.garnovia.lawchat.net.request.RequestFriend#requestAction",
            "com.garnovia.lawchat.net.request.RequestGroup#requestAction",
            "com.garnovia.lawchat.net.request.RequestGoods#request",
            "com.garnovia.lawchat.net.request.RequestMedia#request",
            "com.garnovia.lawchat.net.request.RequestRecommend#requestAction",
            "com.garnovia.lawchat.net.request.RequestRedPacket#requestAction",
            "com.garnovia.lawchat.buisness.redpacket.ActivityPackge#walletBalenceEntity",
            "com.garnovia.lawchat.city.request.RequestCity#request",
            "com.garnovia.lawchat.city.request.RequestProduct#request",
    };

    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty("lawchat.server", server.baseUrl());
        }
        return server;
    }

    @Override
    protected void before() {
        server();
    }

    @Override
    protected void after() {
        for (String s : SINGLETONS) {
            String[] cf = s.split("#");
            try {
                Field f = Class.forName(cf[0], false, getClass().getClassLoader()).getDeclaredField(cf[1]);
                if (Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            } catch (ClassNotFoundException | NoSuchFieldException e) {
                // a class left out of the build, or renamed: nothing to clear
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
