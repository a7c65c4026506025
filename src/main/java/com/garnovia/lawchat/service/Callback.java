/*
 * Defines a one-method binder interface that delivers a result code and a message string across
 * processes, in the usual stub and proxy layout. A holder of an IBinder calls asInterface, which
 * returns the local object when it lives in the same process and otherwise wraps the binder in
 * Proxy. Proxy.onCallback writes the descriptor, the int and the string into a Parcel and sends
 * transaction 1. On the receiving side, Stub.onTransact checks the descriptor, reads the values
 * back in the same order and calls the implementer's onCallback.
 */
package com.garnovia.lawchat.service;

public interface Callback extends android.os.IInterface {
    void onCallback(int resultCode, String resultString) throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements Callback {
        /**
         * Proxy writes this token and onTransact checks it with enforceInterface, so both ends
         * must use the same string or the call is refused.
         */
        private static final java.lang.String DESCRIPTOR = "com.garnovia.lawchat.service.Callback";
        /**
         * Transaction code that Proxy and onTransact must agree on; it equals
         * FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_onCallback = 1;

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface return this object to
            // callers in the same process, which then skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static Callback asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && iin instanceof Callback)) {
                return (Callback) iin;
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
                // Answers the other side's query for this interface's descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode;
                    // The reads must follow the Proxy's write order: the int first, then the
                    // string.
                    resultCode = data.readInt();
                    String resultString;
                    resultString = data.readString();
                    this.onCallback(resultCode, resultString);
                    // The no-exception marker lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements Callback {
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
            public void onCallback(int resultCode, java.lang.String resultString) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    _data.writeString(resultString);
                    // Flags of 0 make this a two-way call that blocks until the reply arrives.
                    mRemote.transact(Stub.TRANSACTION_onCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
