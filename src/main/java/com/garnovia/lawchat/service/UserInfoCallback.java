/*
 * Declares a binder interface that passes a list of User objects across processes, in the same
 * stub and proxy layout as Callback. asInterface returns either the local implementation or a
 * Proxy. Proxy.onUserList writes the list with writeTypedList and sends transaction 1.
 * Stub.onTransact rebuilds the list with User.CREATOR before calling the implementer, so User's
 * parcel format must read back what it writes.
 */
package com.garnovia.lawchat.service;

import com.garnovia.lawchat.model.entity.user.User;

import java.util.List;

public interface UserInfoCallback extends android.os.IInterface {
    void onUserList(java.util.List<User> userList) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements UserInfoCallback {
        /**
         * Must match on both ends, because enforceInterface checks it against the token that Proxy
         * writes.
         */
        private static final java.lang.String DESCRIPTOR = "com.garnovia.lawchat.service.UserInfoCallback";
        static final int TRANSACTION_onUserList = 1;

        public Stub() {
            // attachInterface lets queryLocalInterface find this object, so callers in the same
            // process skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static UserInfoCallback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && iin instanceof UserInfoCallback)) {
                return (UserInfoCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onUserList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<User> userList;
                    // createTypedArrayList returns a new ArrayList, or null when the sender wrote
                    // a null list.
                    userList = data.createTypedArrayList(User.CREATOR);
                    this.onUserList(userList);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements UserInfoCallback {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onUserList(java.util.List<User> userList) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeTypedList writes the count and then each element; a null list is
                    // written as a count of -1.
                    _data.writeTypedList(userList);
                    // Flags of 0 make this call block until the remote onUserList returns.
                    mRemote.transact(Stub.TRANSACTION_onUserList, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // The finally block returns both parcels to the pool on every path.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
