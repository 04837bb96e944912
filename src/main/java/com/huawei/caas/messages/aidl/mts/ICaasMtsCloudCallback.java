/*
 * Declares a two-outcome callback reached through Binder, and each outcome passes back a long id,
 * an int code and a message string. Stub.asInterface casts a binder that already implements this
 * interface. It returns null for any other binder or for null, and it builds no proxy.
 */
package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICaasMtsCloudCallback extends IInterface {
    void onRequestFailure(long localCallbackId, int errorCode, String errorMsg) throws RemoteException;

    void onRequestSuccess(long localCallbackId, int resultCode, String resultMsg) throws RemoteException;

    abstract class Stub extends Binder implements ICaasMtsCloudCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasMtsCloudCallback asInterface(IBinder binder) {
            return binder instanceof ICaasMtsCloudCallback ? (ICaasMtsCloudCallback) binder : null;
        }
    }
}
