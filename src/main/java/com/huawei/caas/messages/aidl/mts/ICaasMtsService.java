/*
 * Declares a Binder service for several jobs: sending and revoking messages, running an encoder
 * over byte buffers, making JSON requests, and noting messages inserted into a database. It also
 * has register and unregister calls for the message and cloud callbacks. Only createEncoder
 * returns a value, an int; the other methods return void. Stub returns itself as the binder, and
 * asInterface casts a binder only when it already implements this interface, otherwise returning
 * null.
 */
package com.huawei.caas.messages.aidl.mts;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

public interface ICaasMtsService extends IInterface {
    void registerMtsMessageCallback(ICaasMtsMessageCallback callback) throws RemoteException;

    void revokeMessage(long poolId, String chatId, MessageParams params) throws RemoteException;

    void sendMessage(long poolId, String chatId, MessageParams params) throws RemoteException;

    void init(int managerType) throws RemoteException;

    void setEncodeCallback(ICaasEncodeDataCallback callback) throws RemoteException;

    int createEncoder(String mediaType) throws RemoteException;

    void encode(byte[] buffer) throws RemoteException;

    void deleteEncode() throws RemoteException;

    void requestByJson(long callbackId, String requestData, int procId) throws RemoteException;

    void notifyMsgInsertDb(long msgSeq) throws RemoteException;

    /**
     * Each of the two register methods has an unregister counterpart below that takes the same
     * callback type.
     */
    void registerMtsCloudCallback(ICaasMtsCloudCallback callback) throws RemoteException;

    void unRegisterMtsMessageCallback(ICaasMtsMessageCallback callback) throws RemoteException;

    void unRegisterMtsCloudCallback(ICaasMtsCloudCallback callback) throws RemoteException;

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
