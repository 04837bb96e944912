/*
 * Declares one callback, reached through Binder, that receives a byte buffer together with an int
 * size. Stub is its own binder. asInterface casts a binder only when that binder already
 * implements this interface; it returns null for any other binder, and for null.
 */
package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICaasEncodeDataCallback extends IInterface {
    void onDataCallback(byte[] buffer, int videoSize) throws RemoteException;

    abstract class Stub extends Binder implements ICaasEncodeDataCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasEncodeDataCallback asInterface(IBinder binder) {
            return binder instanceof ICaasEncodeDataCallback ? (ICaasEncodeDataCallback) binder : null;
        }
    }
}
