package com.garnovia.lawchat.buisness;

import android.content.Context;
import android.content.Intent;

import com.garnovia.lawchat.BaseActivity;
import com.garnovia.lawchat.model.entity.user.User;
import com.garnovia.lawchat.net.request.RequestMe;
import com.garnovia.lawchat.task.BaseAsyncTask;

import java.io.Serializable;

/**
 * Logs a user in with name and password on the server, and starts the message service's login.
 */
public class LoginBegin {

    private static LoginBegin loginBegin;
    private Context context;
    private LoginCallbackListenner listenner;

    public interface LoginCallbackListenner {
        /**
         * @param account the name that was logged in with
         * @param result  the server's answer: status 0 with the user, or an error
         */
        void onLogin(String account, User result);
    }

    public static LoginBegin getInstance(Context context) {
        if (loginBegin == null) {
            loginBegin = new LoginBegin();
        }
        loginBegin.context = context;
        return loginBegin;
    }

    public void addLoginListener(LoginCallbackListenner listenner) {
        this.listenner = listenner;
    }

    /**
     * Sends the login in the background; the listener set now or just after gets the answer on
     * the main thread.
     */
    public void startLogin(final String account, final String paw) {
        new BaseAsyncTask(new BaseAsyncTask.Listenner() {
            @Override
            public Serializable doInBackground(String taskName) {
                return RequestMe.getInstance().requestLogin(account, paw);
            }

            @Override
            public void onPostExecute(Serializable result, String taskName) {
                if (listenner != null) {
                    listenner.onLogin(account, (User) result);
                }
            }
        }).startTask();
    }

    public static void startXmppLogin(Context context, String userName, String paw) {
        startService(context, "login", userName, paw);
    }

    public static void startXmppReLogin(Context context, String userName, String paw) {
        startService(context, "relogin-start", userName, paw);
    }

    private static void startService(Context context, String target, String userName, String paw) {
        Intent intent = new Intent().setClassName(context, BaseActivity.XMPP_SERVICE);
        intent.putExtra("target", target);
        intent.putExtra("name", userName);
        intent.putExtra("paw", paw);
        context.startService(intent);
    }
}
