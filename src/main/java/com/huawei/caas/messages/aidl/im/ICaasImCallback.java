/*
 * Declares the binder callback through which the IM service reports received messages,
 * board-message results, file send progress and the outcome of ordinary sends to a client. Stub
 * adds only local binder plumbing: asBinder returns the stub itself, and asInterface casts a
 * binder that already implements this interface.
 */
package com.huawei.caas.messages.aidl.im;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

public interface ICaasImCallback extends IInterface {
    /**
     * Board-message reports carry a sender or msgSeq instead of the MessageParams used by ordinary
     * send results.
     */
    void onBoardMessageReceived(String sender, int messageNum, Bundle data) throws RemoteException;

    void onBoardMessageSkipped(int reason, String sender, long msgSeq) throws RemoteException;

    void onMessageReceived(String sender, Bundle data) throws RemoteException;

    void onFileSendInProgress(long msgId, String otherId, int sentLen, int totalLength) throws RemoteException;

    void onBoardMessageSendFailed(long msgSeq, int messageId, String otherId) throws RemoteException;

    void onBoardMessageSent(long msgSeq, int messageId, String otherId) throws RemoteException;

    void onMessageSendFailed(MessageParams params, int result) throws RemoteException;

    void onMessageSent(MessageParams params, int result) throws RemoteException;

    abstract class Stub extends Binder implements ICaasImCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasImCallback asInterface(IBinder binder) {
            // Gives null for a null binder and for any binder that is not itself an
            // ICaasImCallback, such as a proxy to another process.
            return binder instanceof ICaasImCallback ? (ICaasImCallback) binder : null;
        }
    }
}
