/*
 * Declares the binder interface of the IM service. It covers callback registration for ordinary
 * and board messages, configuration setters, and queries for client keys, server time, cloud
 * public keys and the message config. It also covers per-message requests such as send, delivered,
 * displayed, read, revoke, voice and composing state. Its Stub only resolves local binders:
 * asInterface returns the binder cast to ICaasImService when it already implements the interface,
 * and null otherwise.
 */
package com.huawei.caas.messages.aidl.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import java.util.Map;

public interface ICaasImService extends IInterface {
    void registerCallback(ICaasImCallback callback, boolean loadMsg) throws RemoteException;

    void unRegisterCallback(ICaasImCallback callback) throws RemoteException;

    void notifyMsgInsertDb(long rowId) throws RemoteException;

    void syncMessage() throws RemoteException;

    void enableMessageController(boolean enable) throws RemoteException;

    String[] getClientKeyGroup() throws RemoteException;

    long getServerCurrentTime() throws RemoteException;

    void setRequestDeliveryStatus(int statusLevelValue) throws RemoteException;

    void setRequestDisplayStatus(int statusLevelValue) throws RemoteException;

    Map getCloudPubKeyMap(boolean isRefresh) throws RemoteException;

    boolean setSyncMessageMode(int syncMode) throws RemoteException;

    String getMessageConfig() throws RemoteException;

    void init(int sdkVersion) throws RemoteException;

    /**
     * Board messages have their own register and unregister pair, separate from registerCallback
     * and unRegisterCallback.
     */
    void registerBoardMsgCallback(ICaasImCallback callback) throws RemoteException;

    void unRegisterBoardMsgCallback(ICaasImCallback callback) throws RemoteException;

    /**
     * The message requests share one shape: a requestId, a msgType string and the MessageParams
     * payload.
     */
    void sendMessage(long requestId, String msgType, MessageParams msg) throws RemoteException;

    void setMessageDelivered(long requestId, String msgType, MessageParams msg) throws RemoteException;

    void setMessageDisplayed(long requestId, String msgType, MessageParams msg) throws RemoteException;

    /**
     * The ByGlobalId variants address a message by msgId, recipient, deviceType and globalMsgId
     * instead of a MessageParams; this display variant also takes a seq.
     */
    void setMessageDisplayedByGlobalId(long msgId, String recipient, int deviceType, String globalMsgId, long seq) throws RemoteException;

    void setMessageRead(long requestId, String msgType, MessageParams msg) throws RemoteException;

    void setCfgStorageRootDir(String storageRootDir) throws RemoteException;

    void setCfgClientMsgSeq(long seq) throws RemoteException;

    void revokeMessage(long requestId, String msgType, MessageParams msg) throws RemoteException;

    void sendVoice(long requestId, String msgType, MessageParams msg) throws RemoteException;

    void sendComposingState(String number, int sceneType, int msgType, boolean isSilent) throws RemoteException;

    void sendUserChoice(int msgType, int ssid, MessageParams msg) throws RemoteException;

    void sendComposingStateWithParams(String conversationId, boolean isSilent, MessageParams msg) throws RemoteException;

    void sendNotifyToCloud(MessageParams meetimeMessage) throws RemoteException;

    void revokeMessageByGlobalId(long msgId, String recipient, int deviceType, String globalMsgId) throws RemoteException;

    abstract class Stub extends Binder implements ICaasImService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasImService asInterface(IBinder binder) {
            // A null binder or a proxy to a service in another process yields null, since only a
            // binder that itself implements the interface passes the instanceof test.
            return binder instanceof ICaasImService ? (ICaasImService) binder : null;
        }
    }
}
