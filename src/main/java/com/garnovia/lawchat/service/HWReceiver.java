/*
 * Push receiver that stores the push token, reports it to the server and reacts to notification
 * events. onToken saves the token on the shared user object, persists that user, then sends the
 * token from a new thread. onEvent dismisses the tapped notification when an id is present. It
 * then either brings up the activity the app last recorded as current, or falls back to the base
 * receiver's handling. startXmppReLogin starts XmppService with a relogin-start command, but only
 * when stored credentials exist.
 */
package com.garnovia.lawchat.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.garnovia.lawchat.app.ActivityManager;
import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.model.db.FriendDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.net.request.RequestAction;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;

public class HWReceiver extends PushReceiver {
    @Override
    public void onPushState(Context context, boolean state) {

    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        return false;
    }

    @Override
    public void onToken(Context context, final String token, Bundle extras) {
        // The token goes onto the in-memory user before the database save, so the saved record
        // includes it.
        BaseApplication.getUserInfo().setHwToken(token);
        new FriendDBManager().saveUser(BaseApplication.getUserInfo(), true);
        // The request to the server runs on a separate thread, off the thread that delivered the
        // token.
        new Thread() {
            @Override
            public void run() {
                RequestAction.getInstance().setUserMoblieid(BaseApplication.getUserInfo().getUsername(), token);
            }
        }.start();

        Logger.e(this, "hwToken = " + token);
    }

    public void startXmppReLogin(Context context) {
        String userName = SharedPreferenceManager.getUserName();
        String userPaw = SharedPreferenceManager.getUserPassword();
        // Both the stored name and the password are required; otherwise no service start is
        // attempted.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userPaw)) {
            Logger.e("LoginBegin", "startXmppLogin  userName or Paw is null");
            return;
        }
        Intent intent = new Intent(context, XmppService.class);
        // The target extra tells XmppService which action to take; name and paw carry the
        // credentials.
        intent.putExtra("target", "relogin-start");
        intent.putExtra("name", userName);
        intent.putExtra("paw", userPaw);
        context.startService(intent);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Only open and button-click events dismiss a notification, and only when pushNotifyId is
        // present and nonzero.
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            int notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(notifyId);
            }
        }
        extras.getString("pushMsg");
        // When an activity is on record, it is relaunched instead of the default handling;
        // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-activity context.
        Class currentClass = ActivityManager.getInstance().getCurrentActivity();
        if (ActivityManager.getInstance().getCurrentActivity() == null) {
            super.onEvent(context, event, extras);
        } else {
            Intent intent = new Intent(context, currentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public void newIntent() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String intentUri = "customscheme://com.garnovia.lawchat/notify_detail?title=goodnews!&content=lawchat.msg";
        intent.setData(Uri.parse(intentUri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.toUri(Intent.URI_INTENT_SCHEME);
    }

    private MessageCon parseMessage(String msg) {
        return null;
    }

}
