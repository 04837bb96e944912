package com.huawei.caas.messages.aidl.im;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

public interface ICaasImCallback extends IInterface {
    void onBoardMessageReceived(String arg0, int arg1, Bundle arg2) throws RemoteException;

    void onBoardMessageSkipped(int arg0, String arg1, long arg2) throws RemoteException;

    void onMessageReceived(String arg0, Bundle arg1) throws RemoteException;

    void onFileSendInProgress(long arg0, String arg1, int arg2, int arg3) throws RemoteException;

    void onBoardMessageSendFailed(long arg0, int arg1, String arg2) throws RemoteException;

    void onBoardMessageSent(long arg0, int arg1, String arg2) throws RemoteException;

    void onMessageSendFailed(MessageParams arg0, int arg1) throws RemoteException;

    void onMessageSent(MessageParams arg0, int arg1) throws RemoteException;

    abstract class Stub extends Binder implements ICaasImCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasImCallback asInterface(IBinder binder) {
            return binder instanceof ICaasImCallback ? (ICaasImCallback) binder : null;
        }
    }
}
