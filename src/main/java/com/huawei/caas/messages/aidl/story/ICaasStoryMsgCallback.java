/*
 * Defines a callback that delivers a message string plus an optional Bundle and can be invoked
 * across processes through Binder. Stub is the receiving side: a concrete callback subclasses it,
 * and onTransact unpacks transaction code 1 into onMessageReceived. Proxy is the sending side: it
 * packs the same arguments into a Parcel and calls transact on the remote binder. asInterface
 * picks between them, returning the local object when one is registered and a Proxy otherwise.
 */
package com.huawei.caas.messages.aidl.story;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICaasStoryMsgCallback extends IInterface {
    void onMessageReceived(String message, Bundle bundle) throws RemoteException;

    public static abstract class Stub extends Binder implements ICaasStoryMsgCallback {
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback";
        /**
         * Proxy.transact and onTransact both use the literal 1, which must stay equal to this
         * value.
         */
        static final int TRANSACTION_onMessageReceived = 1;

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICaasStoryMsgCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // If no matching local object is registered, calls must be marshalled through a Proxy.
            if (localInterface == null || !(localInterface instanceof ICaasStoryMsgCallback)) {
                return new Proxy(binder);
            }
            return (ICaasStoryMsgCallback) localInterface;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                // INTERFACE_TRANSACTION is answered with the descriptor, and any other unknown
                // code falls through to Binder's default handling.
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Rejects the call if the sender's interface token does not match DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            // The int read before the Bundle is a presence flag: nonzero means a Bundle follows,
            // and zero stands for a null argument.
            onMessageReceived(data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ICaasStoryMsgCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback
            public void onMessageReceived(String message, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(message);
                    // Writes 1 followed by the Bundle, or only 0 for null, matching the flag that
                    // onTransact reads.
                    if (bundle != null) {
                        data.writeInt(1);
                        bundle.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With flags 0 the call blocks until the reply arrives; readException then
                    // rethrows any exception the remote side reported.
                    this.mRemote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
