/*
 * Carries user message events across Binder as an event type string plus an optional Bundle. A
 * caller gets an ICaasUserMsgCallback from asInterface, which returns the same-process Stub
 * directly or wraps a remote binder in Proxy. Proxy writes the interface token, the event type, a
 * presence flag and the Bundle into a Parcel, then sends it with transaction code 1.
 * Stub.onTransact checks the token, reads the values back in the same order and calls
 * onMessageReceived. The write order in Proxy and the read order in onTransact must stay
 * identical, or the receiver misreads every field after the mismatch.
 */
package com.huawei.caas.messages.aidl.user;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ICaasUserMsgCallback defines the callback method to receive user message events.
 */
public interface ICaasUserMsgCallback extends IInterface {
    /**
     * Called when a user message event is received.
     *
     * @param eventType Response type of the event
     * @param parameterInfo Request parameter for the event
     * @throws RemoteException the remote exception
     */
    void onMessageReceived(String eventType, Bundle parameterInfo)
            throws RemoteException;

    /**
     * Stub is used to make callback and listener.
     */
    abstract class Stub extends Binder implements ICaasUserMsgCallback {
        /**
         * Interface token: Proxy writes it with writeInterfaceToken, onTransact enforces it, and
         * queryLocalInterface looks it up, so all three must use exactly this text.
         */
        private static final String DESCRIPTOR = "com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback";

        /**
         * Transaction code that Proxy sends and onTransact switches on; both sides must agree on
         * the value.
         */
        static final int TRANSACTION_onMessageReceived = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so asInterface in the same process finds it
            // through queryLocalInterface instead of building a Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ICaasUserMsgCallback asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }

            // In the same process the local Stub is returned, and calls become direct Java calls
            // with no parceling.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if ((queryLocalInterface != null) && (queryLocalInterface instanceof ICaasUserMsgCallback)) {
                return (ICaasUserMsgCallback) queryLocalInterface;
            }

            // Otherwise the binder belongs to another process, and each call is marshalled through
            // a Proxy.
            return new Proxy(iBinder);
        }

        /**
         * onTransact
         *
         * @param code transaction code
         * @param data information transport object
         * @param reply replied data
         * @param flags flags
         * @return true if the transaction was handled
         * @throws RemoteException RemoteException
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean status = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the framework's descriptor query with the token this Stub was
                    // registered under.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onMessageReceived:
                    // Rejects the call when the token Proxy wrote does not match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    String eventType = data.readString();
                    Bundle parameterInfo = null;
                    // A flag of 0 means the sender passed a null Bundle, so parameterInfo stays
                    // null; any other value means the Bundle's bytes follow.
                    if (data.readInt() == 0) {
                        status = false;
                    }
                    if (status) {
                        parameterInfo = Bundle.CREATOR.createFromParcel(data);
                    }
                    onMessageReceived(eventType, parameterInfo);
                    // An empty exception header lets reply.readException on the Proxy side return
                    // normally.
                    reply.writeNoException();
                    return true;
                default:
                    break;
            }

            // Codes not handled here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ICaasUserMsgCallback {
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback";
            }

            public void onMessageReceived(String eventType, Bundle parameterInfo)
                    throws RemoteException {
                // Both Parcels come from the pool and go back in the finally block, even if
                // transact or readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback");
                    data.writeString(eventType);
                    if (parameterInfo != null) {
                        // With a Bundle the parcel holds token, eventType, 1, then the Bundle;
                        // with null it holds token, eventType, 0 and nothing more.
                        data.writeInt(1);
                        parameterInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 make a blocking call that waits until the remote onTransact has
                    // written its reply.
                    this.mRemote.transact(ICaasUserMsgCallback.Stub.TRANSACTION_onMessageReceived, data, reply, 0);
                    // Rethrows on this side any exception the remote side wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
