/*
 * Declares the calls a bound screen can make on the chat service, and every method except logout
 * takes a callback object. Stub is the Binder side: an implementation extends it with the method
 * bodies and, being a Binder, can be handed out as an IBinder.
 */
package com.garnovia.lawchat.service;

/**
 * What a screen bound to XmppService may ask of it. Stub serves a binding in the same process
 * (the service runs in the app's process); a remote binder gives null.
 */
public interface BindXmpp extends android.os.IInterface {
    void sendMessage(String toId, Callback call) throws android.os.RemoteException;

    void createMessage(String target, String content, int targetType, Callback call) throws android.os.RemoteException;

    void addGroupPresence(String fromId, String[] formId, Callback call) throws android.os.RemoteException;

    void login(String userName, String paw, Callback call) throws android.os.RemoteException;

    void logout() throws android.os.RemoteException;

    void addGroupListener(int index, Callback call) throws android.os.RemoteException;

    void connect(Callback call) throws android.os.RemoteException;

    void getUserList(UserInfoCallback call) throws android.os.RemoteException;

    void register(String userName, String paw, Callback call) throws android.os.RemoteException;

    void setPassword(String newPaw, Callback call) throws android.os.RemoteException;

    void getUserHeaderImg(String userEmail, Callback call) throws android.os.RemoteException;

    void rejectFriend(String userEmail, Callback call) throws android.os.RemoteException;

    void acceptFriend(String userEmail, Callback call) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements BindXmpp {
        /**
         * The key under which attachInterface stores this object and queryLocalInterface looks it
         * up; both must use the same key for asInterface to find the stub.
         */
        private static final java.lang.String DESCRIPTOR = "com.garnovia.lawchat.service.BindXmpp";

        public Stub() {
            // Registers this object as its own Binder's local interface, which lets a same-process
            // queryLocalInterface return it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null, so callers must check the result before calling any method.
         */
        public static BindXmpp asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof BindXmpp) {
                return (BindXmpp) iin;
            }
            return null;
        }

        /**
         * Returns itself, since the stub is both the interface and the Binder.
         */
        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
