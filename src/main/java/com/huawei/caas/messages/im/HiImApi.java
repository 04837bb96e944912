/*
 * Forwards calls to the HiImManager instance returned by HiImManager.get, which is checked for
 * null on each call, so nothing happens until the manager exists; of these methods, only
 * sendMessage logs such a drop. Also declares the listener interfaces through which the engine
 * reports received and sent messages.
 */
package com.huawei.caas.messages.im;

import android.os.Bundle;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.usp.UspLog;

/**
 * Static entry of the IM engine for the other messaging services (files, groups, stories). Each
 * call is handed to HiImManager once HiImManager.init has run; before that it is dropped.
 */
public class HiImApi {
    private static final String LOG_TAG = "HiImApi";

    private HiImApi() {
    }

    public static void sendMessage(long msgId, String recipient, MessageParams params) {
        // Fetched anew on each call, so calls made after HiImManager.init reach the manager
        // without any further setup here.
        HiImManager manager = HiImManager.get();
        if (manager == null) {
            UspLog.e(LOG_TAG, "sendMessage, im not init");
            return;
        }
        manager.sendMessage(msgId, recipient, params);
    }

    public static void revokeMessage(long msgId, String recipient, MessageParams params) {
        HiImManager manager = HiImManager.get();
        if (manager != null) {
            manager.revokeMessage(msgId, recipient, params);
        }
    }

    /**
     * Reports that a received message with this sequence has been stored; HiImCallback passes it
     * on to its message controller.
     */
    public static void notifyMsgInsertDb(long msgSeq) {
        HiImManager manager = HiImManager.get();
        if (manager != null) {
            manager.onMsgInsertToDb(msgSeq);
        }
    }

    public static void setCfgClientMsgSeq(long sequence) {
        HiImManager manager = HiImManager.get();
        if (manager != null) {
            manager.setCfgClientMsgSeq(sequence);
        }
    }

    /**
     * A registration made before the manager exists is dropped, not queued, so the caller has to
     * register again later.
     */
    public static void setOnNewMessageReceivedListener(int serviceType, OnNewMessageReceivedListener listener) {
        HiImManager manager = HiImManager.get();
        if (manager != null) {
            manager.setOnMessageReceivedListener(serviceType, listener);
        }
    }

    /**
     * Messages of the board service (type 4), with their count.
     */
    public interface OnMessageReceivedListener {
        void onMessageReceived(String msgType, int messageNum, Bundle data);

        /**
         * Tells the board listener that a message was passed over, with its id, the other party
         * and its sequence.
         */
        void onMessageSkipped(int messageId, String otherId, long messageSeq);
    }

    /**
     * Receives non-board messages of one service type, as a type string and a bundle of fields;
     * HwUserManager registers one for service type 9.
     */
    public interface OnNewMessageReceivedListener {
        void onMessageReceived(String msgType, Bundle data);
    }

    /**
     * HiImCallback fills these three slots with the local message id, the content type and the
     * global message id on success, and with a null third value on failure.
     */
    public interface OnMessageSentListener {
        void onFileSendInProgress(long msgId, String otherId, int sentLen, int totalLength);

        void onMessageSendFailed(long msgSeq, int messageId, String otherId);

        void onMessageSent(long msgSeq, int messageId, String otherId);
    }

    /**
     * Sent results for all service types but the board; result is the engine's result code, 0 for
     * a cloud save ack.
     */
    public interface OnNewMessageSentListener {
        void onFileSendInProgress(long msgId, String dataType, int sentLen, int totalLength);

        void onMessageSendFailed(MessageParams params, int result);

        void onMessageSent(MessageParams params, int result);
    }
}
