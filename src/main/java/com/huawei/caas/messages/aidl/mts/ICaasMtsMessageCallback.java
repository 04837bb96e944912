/*
 * Declares callbacks, reached through Binder, for three events: a sent message with a response
 * status, a failed send with an error code, and a received message given as a session id and a
 * Bundle. Stub returns itself as the binder. asInterface casts only binders that already implement
 * this interface and returns null for all others, including null.
 */
package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

public interface ICaasMtsMessageCallback extends IInterface {
    void onMessageSent(MessageParams messageParams, int responseStatus) throws RemoteException;

    void onMessageSendFailed(MessageParams messageParams, int errorCode) throws RemoteException;

    void onMessageReceived(String sessionId, Bundle message) throws RemoteException;

    abstract class Stub extends Binder implements ICaasMtsMessageCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasMtsMessageCallback asInterface(IBinder binder) {
            return binder instanceof ICaasMtsMessageCallback ? (ICaasMtsMessageCallback) binder : null;
        }
    }
}
