/*
 * Defines a two-method Binder callback that reports either a request's success code with an
 * optional Bundle, or a failure code with a text description, across processes. Stub is the
 * receiving side: an implementation extends it, and onTransact unpacks each incoming Parcel and
 * calls the matching method. Proxy is the sending side: it writes the interface token and
 * arguments in the same order Stub reads them, then sends a one-way transaction. asInterface
 * chooses between the two, so a caller gets the object itself when it is in the same process and a
 * Proxy otherwise.
 */
package com.huawei.caas.messages.aidl.common;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISdkRequestCallback extends IInterface {
    void onRequestFailure(int errorCode, String errorDescription) throws RemoteException;

    void onRequestSuccess(int code, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements ISdkRequestCallback {
        /**
         * This token is written first in every Parcel, and enforceInterface rejects a Parcel whose
         * token differs, so both sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.common.ISdkRequestCallback";
        /**
         * These codes must match the literal codes checked in onTransact and passed to transact in
         * Proxy.
         */
        static final int TRANSACTION_onRequestFailure = 2;
        static final int TRANSACTION_onRequestSuccess = 1;

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it when
            // the binder lives in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ISdkRequestCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so calls go through a Proxy
            // that marshals them.
            if (iin == null || !(iin instanceof ISdkRequestCallback)) {
                return new Proxy(obj);
            }
            return (ISdkRequestCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                // An int flag comes before the Bundle: non-zero means a Bundle follows, and zero
                // yields null, mirroring what Proxy.onRequestSuccess writes.
                onRequestSuccess(data.readInt(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                return true;
            } else if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                onRequestFailure(data.readInt(), data.readString());
                return true;
            } else if (code != 1598968902) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }

        private static class Proxy implements ISdkRequestCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onRequestSuccess(int code, Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(code);
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    // Flag 1 makes this a one-way call, so no reply Parcel is passed and the call
                    // returns without waiting for the remote method.
                    this.mRemote.transact(1, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            public void onRequestFailure(int code, String description) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeInt(code);
                    parcel.writeString(description);
                    this.mRemote.transact(2, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }
        }
    }
}
