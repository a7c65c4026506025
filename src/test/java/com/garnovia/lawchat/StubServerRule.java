package com.garnovia.lawchat;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.stubserver.StubServer;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.google.gson.JsonObject;

import org.junit.rules.ExternalResource;

import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.net.JsonParser;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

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
            // first: a late thread of the finished test would otherwise fill the caches below again from it
            "com.garnovia.lawchat.app.BaseApplication#instance",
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

    /**
     * A new user on the server (name: the prefix and a unique number); with login, also what a
     * login leaves behind on the device, as StartTest's stored user.
     */
    public static String user(String prefix, String nickname, boolean login) {
        String name = prefix + System.nanoTime();
        JsonObject u = server().store().addUser(name, "pw123456");
        synchronized (server().store()) {
            u.addProperty("nickname", nickname);
        }
        if (login) {
            SharedPreferenceManager.setUserName(name);
            SharedPreferenceManager.setUserPassword("pw123456");
            DBHelper.getInstance().createTable(name);
            User user = new User();
            user.setUsername(name);
            user.setNickname(nickname);
            new FriendDBManager().saveUser(user, true);
            BaseApplication.initUser();
        }
        return name;
    }

    /** Waits for a notice of that type in user's queue at the Rong relay (polled as the Rong stand-in does); returns it. */
    public static MessageCon relayed(String user, int type) {
        List<MessageCon> got = new ArrayList<>();
        Wait.until("notice " + type + " for " + user, () -> {
            try (Reader in = new InputStreamReader(new URL(server().baseUrl() + "/rong/poll?token="
                    + server().store().rongToken(user)).openStream(), StandardCharsets.UTF_8)) {
                for (JsonElement e : com.google.gson.JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("data")) {
                    got.add(JsonParser.parse(e.getAsJsonObject().get("extra").getAsString(), MessageCon.class));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return got.stream().anyMatch(m -> m.getMsgType() == type);
        });
        return got.stream().filter(m -> m.getMsgType() == type).findFirst().get();
    }

    @Override
    protected void before() {
        server();
        // again before the test: a late thread may have refilled one between the tests, from no Application
        clear(1);
    }

    @Override
    protected void after() {
        // a task still running hands its result to the main looper after Robolectric has emptied
        // it, in the next test's set-up, where there is no Application: let the running ones end
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseAsyncTask.pool;
        for (int i = 0; i < 100 && pool.getActiveCount() > 0; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        clear(0);
    }

    private void clear(int from) {
        for (String s : java.util.Arrays.asList(SINGLETONS).subList(from, SINGLETONS.length)) {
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
