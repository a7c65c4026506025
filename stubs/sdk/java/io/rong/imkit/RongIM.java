package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.RongIMClient;

/**
 * Stand-in for the Rong IM kit's entry (the Rong service is not available here; messages are
 * relayed by stubs/server through the RongIMClient stand-in).
 */
public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    public static void init(Context context) {
        RongIMClient.init(context);
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
    }
}
