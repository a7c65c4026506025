/*
 * Holds XMPP connection settings: the resource name, the standard client port 5222 and
 * '@'-prefixed server and conference domains, plus a listener interface that reports connection
 * status as a boolean.
 */
package com.garnovia.lawchat.net;

/**
 * xmpp连接管理器
 */
public class XmppConnectionM {

    public static final String XMPP_RESOURCES = "app";
    public static int PORT = 5222;
    public static String SERVER_NAME = "@chat.example";
    public static String SERVER_GROUP_NAME = "@conference.chat.example";
    private ConnectionListener connectionListener;

    private boolean connectionStatus = false;// 登录状态
    private String userName;
    private String password;

    public interface FileProcessListener {
    }

    public interface ConnectionListener {// 长连接监听
        public void onConnection(boolean connectionStatus);// 连接状态回调
    }

    public static void cleanInstance() {
    }


}
