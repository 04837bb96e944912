/*
 * Declares the single binder callback that delivers group messages as a type string and a Bundle.
 * Its Stub resolves only local binders: asInterface casts a binder that implements the interface
 * and returns null otherwise.
 */
package com.huawei.caas.messages.aidl.msn;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICaasGroupMsgCallback extends IInterface {
    void onMessageReceived(String type, Bundle data) throws RemoteException;

    abstract class Stub extends Binder implements ICaasGroupMsgCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasGroupMsgCallback asInterface(IBinder binder) {
            return binder instanceof ICaasGroupMsgCallback ? (ICaasGroupMsgCallback) binder : null;
        }
    }
}
