package com.huawei.caas.messages.aidl.fts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICaasFtsService extends IInterface {
    void init() throws RemoteException;

    int connect(String arg0) throws RemoteException;

    void controlTask(Bundle arg0) throws RemoteException;

    int downloadFile(Bundle arg0, IFtsStateListener arg1) throws RemoteException;

    int generateFileId(String arg0) throws RemoteException;

    boolean isServer(String arg0) throws RemoteException;

    int prepareConnect(String arg0) throws RemoteException;

    int sendFile(Bundle arg0, IFtsStateListener arg1) throws RemoteException;

    void setChannelStateListener(IChannelStateListener arg0) throws RemoteException;

    void setFtsStateListener(IFtsStateListener arg0) throws RemoteException;

    void setP2PEventListener(IP2PEventListener arg0) throws RemoteException;

    abstract class Stub extends Binder implements ICaasFtsService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasFtsService asInterface(IBinder binder) {
            return binder instanceof ICaasFtsService ? (ICaasFtsService) binder : null;
        }
    }
}
