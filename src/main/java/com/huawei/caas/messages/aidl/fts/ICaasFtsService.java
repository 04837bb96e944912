/*
 * Binder interface of the file transfer service: connection setup to a remote communication id,
 * file ids, sending and downloading files described by Bundles, task control, and listeners for
 * channel, transfer and peer-to-peer events. Most calls can throw RemoteException when the service
 * side is gone.
 */
package com.huawei.caas.messages.aidl.fts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICaasFtsService extends IInterface {
    void init() throws RemoteException;

    int connect(String remoteComId) throws RemoteException;

    void controlTask(Bundle bundle) throws RemoteException;

    /**
     * The listener passed here is for this one transfer. setFtsStateListener sets a listener
     * separately.
     */
    int downloadFile(Bundle bundle, IFtsStateListener listener) throws RemoteException;

    int generateFileId(String remoteComId) throws RemoteException;

    boolean isServer(String remoteId) throws RemoteException;

    int prepareConnect(String remoteComId) throws RemoteException;

    int sendFile(Bundle bundle, IFtsStateListener listener) throws RemoteException;

    void setChannelStateListener(IChannelStateListener listener) throws RemoteException;

    void setFtsStateListener(IFtsStateListener listener) throws RemoteException;

    void setP2PEventListener(IP2PEventListener listener) throws RemoteException;

    /**
     * An in-process implementation base: the stub is itself the binder.
     */
    abstract class Stub extends Binder implements ICaasFtsService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns the binder itself only when it already implements ICaasFtsService in this
         * process. Any other binder, or null, gives null.
         */
        public static ICaasFtsService asInterface(IBinder binder) {
            return binder instanceof ICaasFtsService ? (ICaasFtsService) binder : null;
        }
    }
}
