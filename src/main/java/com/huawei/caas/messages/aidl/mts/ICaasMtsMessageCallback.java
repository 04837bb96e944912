package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

public interface ICaasMtsMessageCallback extends IInterface {
    void onMessageSent(MessageParams arg0, int arg1) throws RemoteException;

    void onMessageSendFailed(MessageParams arg0, int arg1) throws RemoteException;

    void onMessageReceived(String arg0, Bundle arg1) throws RemoteException;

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
