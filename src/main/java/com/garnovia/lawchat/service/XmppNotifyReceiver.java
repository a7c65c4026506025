/*
 * Handles broadcast intents passed to onReceive and drives XMPP re-login through a queue shared
 * with a worker loop. Network-up, boot, unlock and most login-failure results become pushLogin
 * calls. Each call pushes a token onto stackLogin and wakes the waiting loop when the service
 * reports a usable network. loginStartObserve blocks its calling thread forever: it waits on
 * stackLogin, pops one token at a time and calls service.login with the service's stored
 * credentials. Successful login results clear the queue and run configAfterLogin, which prepares
 * per-user storage, refreshes group data and requests offline messages.
 */
package com.garnovia.lawchat.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.garnovia.lawchat.app.BaseApplication;
import com.garnovia.lawchat.app.RemoteLoginAlertActivity;
import com.garnovia.lawchat.buisness.message.receiver.MessageReceiver;
import com.garnovia.lawchat.model.db.DBHelper;
import com.garnovia.lawchat.model.db.MessageDBManager;
import com.garnovia.lawchat.model.entity.msg.MessageCon;
import com.garnovia.lawchat.utils.FileUtil;
import com.garnovia.lawchat.utils.SharedPreferenceManager;
import com.garnovia.lawchatlib.uitl.Logger;

import java.util.ArrayList;
import java.util.Stack;

public class XmppNotifyReceiver  {
    /**
     * The owning service supplies userName, paw, isScreenON, getNetType, login and offlineMsg; the
     * login-result branches and configAfterLogin use it without a null check.
     */
    XmppService service;

    public XmppNotifyReceiver(XmppService service){
        this.service = service;

    }

    /**
     * Static list shared by all instances; it is cleared whenever connectivity is lost or a login
     * result is a failure.
     */
    public static  ArrayList<String> arrPresence = new ArrayList<>();
    Context context;
    /**
     * Set to true after a conflict or not-authorized login result.
     */
    boolean isStopReLogin=false;


    public void onReceive(Context context, Intent intent) {
        this.context=context;

        Logger.e(this,"action =onReceive  =type===" + intent.getAction());
        // Boot completion and device unlock both queue a re-login request.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            pushLogin(context);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            pushLogin(context);
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                || ConnectivityManager.ACTION_BACKGROUND_DATA_SETTING_CHANGED.equals(intent.getAction()))
        {
            // The network counts as up if either the mobile or the wifi network reports connected;
            // otherwise the presence list is cleared and pushLogout runs.
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((wifiNetInfo != null && wifiNetInfo.isConnected()) || (mobNetInfo != null && mobNetInfo.isConnected()))
            {
                Logger.e(this,"=onReceive reLogin at Conncetivity---2---");
                pushLogin(context);
            }
            else
            {
                arrPresence.clear();
                Logger.e(this,"=onReceive reLogin at Conncetivity---1---");
                pushLogout(context);
            }
        }else if("garnovia.lawchat.service.create".equals(intent.getAction())){

        }else if ("garnovia.lawchat.msg.login.type".equals(intent.getAction())) {
            String type = intent.getStringExtra("type");
            Logger.e(this, "login ===type==  = " + type);
            // The type extra must be present for this action; without it, equals throws a
            // NullPointerException.
            if (type.equals("true")) {
                //登录成功
                configAfterLogin(context, intent);
                // Clearing the queue after a success drops the re-login requests that piled up
                // while connecting.
                stackLogin.clear();

            } else if (type.equals("relogin_true")) {
                //重新登录成功
                configAfterLogin(context, intent);
                stackLogin.clear();

            } else {
                arrPresence.clear();
                // Every failure result announces a logout broadcast before the kind of failure is
                // examined.
                context.sendBroadcast(new Intent("garnovia.lawchat.msg.logout.type"));
                // A conflict wipes the stored credentials and shows RemoteLoginAlertActivity; with
                // the service name empty and paw null, the login loop then skips attempts for this
                // user.
                if (type.contains("conflict")) {
                    SharedPreferenceManager.setUserName("");
                    SharedPreferenceManager.setUserPassword("");
                    service.userName= "";
                    service.paw=null;

                    Intent intent1 = new Intent(context, RemoteLoginAlertActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                    this.isStopReLogin = true;
                } else if (type.contains("not-authorized")) {
                    isStopReLogin = true;
                    SharedPreferenceManager.setUserName("");
                    SharedPreferenceManager.setUserPassword("");
                    service.paw="";
                    service.userName="";
                } else if (type.contains("Connection timed out")) {
                    pushLogin(context);
                } else if (type.contains("xmpp.msg.login.connectionClosed")) {
                    pushLogin(context);
                } else if (type.contains("Authentication failed")) {
                    pushLogin(context);
                } else if (type.contains("connectionClosed")) {
                    pushLogin(context);
                } else {
                    pushLogin(context);
                }
            }
        } else if ("msg.presence".equals(intent.getAction())) {
        }
    }


    /**
     * Queue of pending re-login requests: each pushLogin adds one token and the loop consumes one
     * per pass. The stack is also the monitor that both sides lock and wait on.
     */
    Stack<String> stackLogin = new Stack<>();
    private void pushLogin(Context context)
    {
        stackLogin.isEmpty();
        // The push happens outside the synchronized block, but Stack extends Vector, so push
        // itself locks the same object.
        stackLogin.push("1");

        try
        {
            synchronized(stackLogin)  //同步锁,
            {
                // The loop is woken only when the service reports a usable network; otherwise the
                // token waits until a later pushLogin wakes it.
                if(service.getNetType()) //若网络可用status选择,则唤醒等待进程
                    stackLogin.notifyAll();
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /** 登录线程无限循环，通知后会立即wait
     *
     * 先确认网络连接是否活跃，本地连接状态在网络变为相反状态时，时间过去较长，故另加一层网络活跃度
     */
    public void loginStartObserve()
    {
        while (true)
        {
            synchronized(stackLogin)  //同步锁, 不执行逻辑处理, 不属于插入
            {
                // With a token queued and the network up, the loop goes straight to popping;
                // otherwise it waits, and since a wakeup can come without a token, emptiness is
                // checked again below.
                if (!stackLogin.isEmpty() && service.getNetType())
                {
                }
                else
                {
                    try
                    {
                        Logger.e(this,"-------Xmpploginogin--while--wait--");
                        stackLogin.wait();

                    } catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
                try
                {
                    if (!stackLogin.isEmpty())
                    {
                        stackLogin.pop();

                        // A login is attempted only when the service has both credentials and its
                        // screen flag is on; otherwise the popped token is simply discarded.
                        if (service != null && !TextUtils.isEmpty(service.userName) && !TextUtils.isEmpty(service.paw)&&service.isScreenON)
                        {
                            service.login(service.userName,service.paw,null,"relogin");
                            Logger.e(this,"-------Xmpploginogin--while-222---"+service.userName);
                        }
                        else
                            Logger.e(this,"-------Xmpploginogin--while-333---service Uname  empty or isScreenOff");

                        // Sleeping while still holding the lock spaces attempts at least 500 ms
                        // apart, and pushLogin's push and notify steps block during that time.
                        Thread.sleep(500);
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }




    private void pushLogout(Context context)
    {
        if(service == null)
            return;
    }


    //ping服务器前不进行登录以及网络可连状态判断，因为已经进行过网络可用判断和,故若离线则全部直接登录
    private void pushPing(Context context)
    {
        String userName=SharedPreferenceManager.getUserName();
        String userPaw = SharedPreferenceManager.getUserPassword();

        // XmppService is started with the sendPing target only when both stored credentials are
        // non-empty.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPaw))
        {
            Logger.e(this,"-------pushPing------");
            Intent intent = new Intent(context,XmppService.class);
            intent.putExtra("target", "sendPing");
            context.startService(intent);
        }
    }


    private void configAfterLogin(Context context,Intent intent)
    {
        String userName = intent.getStringExtra("uName");
        // The uName extra is required; without it nothing below runs, including the
        // offline-message request.
        if (TextUtils.isEmpty(userName))
            return;
        // The user table name is initialized only on the first login that finds it unset.
        if (DBHelper.getInstance().TABLE_USER == null)
            DBHelper.getInstance().initUserName(userName);
        FileUtil.makeDir(BaseApplication.getAppContext(), userName);
        // Group data is refreshed for types 1 and 2 after each successful login.
        MessageReceiver.updateMutipleUser(context,userName,1,false);    //启动时更新一次群聊数据
        MessageReceiver.updateMutipleUser(context,userName,2,false);    //启动时更新一次群聊数据

        Intent intentOffline = new Intent(context, XmppService.class);
        intentOffline.putExtra("target", "offlineMsg");
        String id = SharedPreferenceManager.getMessageId();
        String version = SharedPreferenceManager.getMessageVersion();
        // Offline sync resumes from the stored message id and version. When no version is stored
        // (null or the text null), it uses the newest received message in the database, or the
        // current time with version 0 when there is none.
        if (version == null || "null".equals(version)) {
            MessageCon messageCon = new MessageDBManager().getLastReceiveMsgCon();
            if(messageCon != null)
            {
                id = messageCon.getId();
                version = messageCon.getVersion();
            }
            else
            {
                id =System.currentTimeMillis()+"";
                version = "0";
            }
        }
        // An id that is still null or the text null becomes the current time in milliseconds.
        if ("null".equals(id) || id == null)
            id = System.currentTimeMillis() + "";
        if (version != null) {
            intentOffline.putExtra("id", id);
            intentOffline.putExtra("version", version);
        }
        // Defaulting the version to 0 means offlineMsg always gets a non-null version; the id is
        // already non-null at this point.
        if (version == null)
            version = "0";
        service.offlineMsg(id,version);
    }

    private void notifyDropped() {

    }
}
