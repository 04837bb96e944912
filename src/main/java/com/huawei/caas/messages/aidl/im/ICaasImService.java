package com.huawei.caas.messages.aidl.im;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import java.util.Map;

public interface ICaasImService extends IInterface {
    void registerCallback(ICaasImCallback arg0, boolean arg1) throws RemoteException;

    void unRegisterCallback(ICaasImCallback arg0) throws RemoteException;

    void notifyMsgInsertDb(long arg0) throws RemoteException;

    void syncMessage() throws RemoteException;

    void enableMessageController(boolean arg0) throws RemoteException;

    String[] getClientKeyGroup() throws RemoteException;

    long getServerCurrentTime() throws RemoteException;

    void setRequestDeliveryStatus(int arg0) throws RemoteException;

    void setRequestDisplayStatus(int arg0) throws RemoteException;

    Map getCloudPubKeyMap(boolean arg0) throws RemoteException;

    boolean setSyncMessageMode(int arg0) throws RemoteException;

    String getMessageConfig() throws RemoteException;

    void init(int arg0) throws RemoteException;

    void registerBoardMsgCallback(ICaasImCallback arg0) throws RemoteException;

    void unRegisterBoardMsgCallback(ICaasImCallback arg0) throws RemoteException;

    void sendMessage(long arg0, String arg1, MessageParams arg2) throws RemoteException;

    void setMessageDelivered(long arg0, String arg1, MessageParams arg2) throws RemoteException;

    void setMessageDisplayed(long arg0, String arg1, MessageParams arg2) throws RemoteException;

    void setMessageDisplayed1(long arg0, String arg1, int arg2, String arg3, long arg4) throws RemoteException;

    void setMessageRead(long arg0, String arg1, MessageParams arg2) throws RemoteException;

    void setCfgStorageRootDir(String arg0) throws RemoteException;

    void setCfgClientMsgSeq(long arg0) throws RemoteException;

    void revokeMessage(long arg0, String arg1, MessageParams arg2) throws RemoteException;

    void sendVoice(long arg0, String arg1, MessageParams arg2) throws RemoteException;

    void sendComposingState(String arg0, int arg1, int arg2, boolean arg3) throws RemoteException;

    void sendUserChoice(int arg0, int arg1, MessageParams arg2) throws RemoteException;

    void sendComposingState1(String arg0, boolean arg1, MessageParams arg2) throws RemoteException;

    void sendNotifyToCloud(MessageParams arg0) throws RemoteException;

    void revokeMessage1(long arg0, String arg1, int arg2, String arg3) throws RemoteException;

    abstract class Stub extends Binder implements ICaasImService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasImService asInterface(IBinder binder) {
            return binder instanceof ICaasImService ? (ICaasImService) binder : null;
        }
    }
}
