package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

public interface ICaasMtsService extends IInterface {
    void registerMtsMessageCallback(ICaasMtsMessageCallback arg0) throws RemoteException;

    void revokeMessage(long arg0, String arg1, MessageParams arg2) throws RemoteException;

    void sendMessage(long arg0, String arg1, MessageParams arg2) throws RemoteException;

    void init(int arg0) throws RemoteException;

    void setEncodeCallback(ICaasEncodeDataCallback arg0) throws RemoteException;

    int createEncoder(String arg0) throws RemoteException;

    void encode(byte[] arg0) throws RemoteException;

    void deleteEncode() throws RemoteException;

    void requestByJson(long arg0, String arg1, int arg2) throws RemoteException;

    void notifyMsgInsertDb(long arg0) throws RemoteException;

    void registerMtsCloudCallback(ICaasMtsCloudCallback arg0) throws RemoteException;

    void unRegisterMtsMessageCallback(ICaasMtsMessageCallback arg0) throws RemoteException;

    void unRegisterMtsCloudCallback(ICaasMtsCloudCallback arg0) throws RemoteException;

    abstract class Stub extends Binder implements ICaasMtsService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasMtsService asInterface(IBinder binder) {
            return binder instanceof ICaasMtsService ? (ICaasMtsService) binder : null;
        }
    }
}
