/*
 * Sets up process-wide static state when the app starts: screen size, version name, stored
 * location and token, the image loader, and Rong IM with a listener that turns incoming text
 * messages into the app's message broadcast. Other code reads these statics directly. initUser
 * loads the stored user or guest from that user's tables. initRongCloud then connects that user,
 * first fetching and saving a token on a background thread when the user has none.
 */
package com.garnovia.lawchat.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.user.Token;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.task.BaseAsyncTask;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;
import android.content.Intent;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.net.JsonParser;
import com.garnovia.lawchat.service.XmppService;

/**
 * The Application: the logged-in user, the screen size and location, the request token, and the
 * Rong IM connection.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;
    /**
     * Stays null until initUser, setUserInfo or the first getUserInfo call fills it.
     */
    private static User userInfo;

    public static int screenWidth;
    public static int screenHeigh;
    public static double latitude;
    public static double longitude;
    public static String province;
    public static String city;
    public static String area;
    public static String country;
    public static String token;
    /**
     * Keeps "1.0" when the package lookup below throws.
     */
    public static String versionName = "1.0";
    public static String machine = Build.MODEL;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Cleared so getUserInfo returns a blank User until initUser or setUserInfo supplies the
        // real one.
        userInfo = null;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeigh = dm.heightPixels;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Values saved by an earlier run, so location and token are available before any new fix
        // or login.
        latitude = SharedPreferenceManager.getLatitude();
        longitude = SharedPreferenceManager.getLongitude();
        province = SharedPreferenceManager.getProvince();
        city = SharedPreferenceManager.getCity();
        area = SharedPreferenceManager.getDistrict();
        token = SharedPreferenceManager.getToken();
        // Uses the library's default configuration; ImageLoader must be initialised before any
        // image is loaded.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        RongIMClient.init(this);
        // Every path of this listener returns false.
        RongIMClient.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(io.rong.imlib.model.Message message, int left) {
                // 收到的消息交给 MessageReceiver 读的消息广播；发送方存的是 type 1（自己发的），收到的是 type 0
                if (!(message.getContent() instanceof TextMessage)) {
                    return false;
                }
                String extra = ((TextMessage) message.getContent()).getExtra();
                // Only a TextMessage whose extra parses into a MessageCon is forwarded; an empty
                // extra or a failed parse gives null, and the message is dropped.
                MessageCon con = TextUtils.isEmpty(extra) ? null : JsonParser.parse(extra, MessageCon.class);
                if (con == null) {
                    return false;
                }
                con.setType(0);
                Intent intent = new Intent(XmppService.ACTION_MSG);
                // Limits delivery to this app's own receivers.
                intent.setPackage(getPackageName());
                intent.putExtra("target", XmppService.TARGET_MSG_RECEIVE);
                intent.putExtra("res", con);
                sendBroadcast(intent);
                return false;
            }
        });
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * The logged-in user, or a blank User before login and after setUserInfo(null).
     */
    public static User getUserInfo() {
        // The blank User is kept, so fields set on it stay until setUserInfo or initUser replaces
        // it, and callers never get null.
        if (userInfo == null) {
            userInfo = new User();
        }
        return userInfo;
    }

    public static void setUserInfo(User user) {
        userInfo = user;
    }

    /**
     * Logged in means a user name and password are stored.
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(SharedPreferenceManager.getUserName())
                && !TextUtils.isEmpty(SharedPreferenceManager.getUserPassword());
    }

    /**
     * Points the tables at the stored user (or the stored guest) and loads that user and the
     * request token.
     */
    public static void initUser() {
        // The token is refreshed even when no name is stored. The guest name is the fallback, and
        // with neither name the method stops with userInfo unchanged.
        token = SharedPreferenceManager.getToken();
        String name = SharedPreferenceManager.getUserName();
        if (TextUtils.isEmpty(name)) {
            name = SharedPreferenceManager.getGuestUserName();
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        // The named user's tables are prepared before that user's row is read back.
        DBHelper.getInstance().createTable(name);
        DBHelper.getInstance().updateTables(name);
        MessageDBManager.initSQLWhere();
        User user = new FriendDBManager().getUser(name);
        // When the row is missing, the previous userInfo, possibly the blank one, stays.
        if (user != null) {
            userInfo = user;
        }
    }

    /**
     * Connects the logged-in user to Rong IM, with the user's stored token or a new one.
     */
    public void initRongCloud() {
        // An empty token, for example on a freshly created blank user, leads to a server request
        // instead of a connect.
        String rongToken = getUserInfo().getToken();
        if (TextUtils.isEmpty(rongToken)) {
            getTokenAndConnectRN();
        } else {
            RongIMClient.connect(rongToken, cc);
        }
    }

    /**
     * Asks the server for the user's Rong token, stores it with the user and connects.
     */
    public void getTokenAndConnectRN() {
        final String username = getUserInfo().getUsername();
        // Without a user name there is nothing to ask for, so no request and no connect happen.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        // The blocking request runs on BaseAsyncTask's shared pool, not on the calling thread.
        BaseAsyncTask.pool.execute(new Runnable() {
            @Override
            public void run() {
                Token.TokenResult result = RequestAction.getInstance().reequestToken(username);
                if (result.getStatus() == 0 && !TextUtils.isEmpty(result.getData())) {
                    User user = getUserInfo();
                    // The user may have changed while the request ran; the token is only saved and
                    // used if the name still matches, and is otherwise dropped.
                    if (TextUtils.equals(username, user.getUsername())) {
                        user.setToken(result.getData());
                        new FriendDBManager().saveUser(user, true);
                        RongIMClient.connect(result.getData(), cc);
                    }
                } else {
                    Logger.e(BaseApplication.this, "getRYUserToken err " + result.getInfo());
                }
            }
        });
    }

    /**
     * Shared by both connect paths; each outcome, including a rejected token, is only logged.
     */
    public RongIMClient.ConnectCallback cc = new RongIMClient.ConnectCallback() {
        @Override
        public void onSuccess(String userId) {
            Logger.e(BaseApplication.this, "rong connected " + userId);
        }

        @Override
        public void onError(RongIMClient.ErrorCode errorCode) {
            Logger.e(BaseApplication.this, "rong connect err " + errorCode.getValue());
        }

        @Override
        public void onTokenIncorrect() {
            Logger.e(BaseApplication.this, "rong token incorrect");
        }
    };
}
