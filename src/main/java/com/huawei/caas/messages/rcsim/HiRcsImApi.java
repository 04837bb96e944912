package com.huawei.caas.messages.rcsim;

import android.content.Context;
import android.os.Bundle;

import com.huawei.caas.messages.rcsim.model.MessageParams;
import com.huawei.usp.UspLog;

/**
 * RCS client APIs
 */
public class HiRcsImApi {
    private static final String LOG_TAG = "HiRcsImApi";

    // prevent the construction
    private HiRcsImApi() {
    }

    /**
     * Every method here fetches HiRcsManager.get() and does nothing while it returns null. A call
     * made at that time is dropped, not queued, and the caller gets no result telling it so.
     */
    public static void clearCfgClientMsgSeq() {
        HiRcsManager rcsInstance = HiRcsManager.get();
        if (rcsInstance != null) {
            rcsInstance.clearCfgClientMsgSeq();
        }
    }

    /**
     * Do the first-stage initialization
     *
     * @param context
     */
    public static void init(Context context) {
        // The other methods take effect only once HiRcsManager.get() returns an instance. This is
        // the only method that does not need one.
        HiRcsManager.init(context);
    }

    /**
     * Notify that the received RCS data has been inserted to DB
     *
     * @param msgSequence
     */
    public static void notifyMsgInsertDb(long msgSequence) {
        // The sequence is passed as is, with no check that a message with that sequence is
        // pending.
        HiRcsManager rcsInstance = HiRcsManager.get();
        if (rcsInstance != null) {
            rcsInstance.onMsgInsertToDb(msgSequence);
        }
    }

    /**
     * Revoke a message
     *
     * @param revokeSequence
     * @param revokeId
     * @param revokeMessage
     */
    public static void revokeMessage(long revokeSequence, String revokeId, MessageParams revokeMessage) {
        // The sequence, id and message are handed over without any validation at this layer.
        HiRcsManager rcsInstance = HiRcsManager.get();
        if (rcsInstance != null) {
            rcsInstance.revokeMessage(revokeSequence, revokeId, revokeMessage);
        }
    }

    /**
     * APP send inputting message status to peer
     *
     * @param number           new message peer number
     * @param compState        new message compose status
     * @param compStateEnabled whether send compose status
     * @param richMessage      rich mesage
     */
    public static void sendComposingState(String number, int compState, boolean compStateEnabled, MessageParams richMessage) {
        // compStateEnabled is forwarded along with compState. Whether a disabled state is sent is
        // decided by the manager.
        HiRcsManager instance = HiRcsManager.get();
        if (instance != null) {
            instance.sendComposingState(number, compState, compStateEnabled, richMessage);
        }
    }

    /**
     * Send RCS messages.
     *
     * @param sendID
     * @param remotePeer
     * @param sendMessage
     */
    public static void sendMessage(long sendID, String remotePeer, MessageParams sendMessage) {
        // This is the only method that logs a dropped call. Elsewhere a missing manager leaves no
        // trace.
        HiRcsManager instance = HiRcsManager.get();
        if (instance != null) {
            UspLog.d(LOG_TAG, "Rcs Instance is not null. ");
            instance.sendMessage(sendID, remotePeer, sendMessage);
        } else {
            UspLog.d(LOG_TAG, "Rcs Instance is null. ");
        }
    }

    /**
     * Configuration APIs
     */

    /**
     * Set the client message storage root directory
     *
     * @param cfgStorageRootDir
     */
    public static void setCfgStorageRootDir(String cfgStorageRootDir) {
        // The directory string is forwarded unchecked. Null or empty values reach the manager
        // unchanged.
        HiRcsManager rcsInstance = HiRcsManager.get();
        if (rcsInstance != null) {
            rcsInstance.setCfgStorageRootDir(cfgStorageRootDir);
        }
    }

    /**
     * Report that a message has been delivered
     *
     * @param sendID
     * @param reportPeer
     * @param reportMessage
     */
    public static void setMessageDelivered(long sendID, String reportPeer, MessageParams reportMessage) {
        HiRcsManager rcsInstance = HiRcsManager.get();
        if (rcsInstance != null) {
            rcsInstance.setMessageDelivered(sendID, reportPeer, reportMessage);
        }
    }

    /**
     * Report that a message has been displayed
     *
     * @param sendMessageID
     * @param sendReportPeer
     * @param messageDisplayed
     */
    public static void setMessageDisplayed(long sendMessageID, String sendReportPeer, MessageParams messageDisplayed) {
        HiRcsManager rcsInstance = HiRcsManager.get();
        if (rcsInstance != null) {
            rcsInstance.setMessageDisplayed(sendMessageID, sendReportPeer, messageDisplayed);
        }
    }

    /**
     * Report that a message has been read
     *
     * @param sendID
     * @param sendReportPeer
     * @param reportMsgAcked
     */
    public static void setMessageRead(long sendID, String sendReportPeer, MessageParams reportMsgAcked) {
        HiRcsManager rcsInstance = HiRcsManager.get();
        if (rcsInstance != null) {
            rcsInstance.setMessageRead(sendID, sendReportPeer, reportMsgAcked);
        }
    }

    /**
     * Set RCS message receiving call back.
     *
     * @param serviceType message service type
     * @param listener The listener function is called when there is new RCS message
     */
    public static void setOnNewMessageReceivedListener(Integer serviceType, OnNewMessageReceivedListener listener) {
        // Listeners are registered per service type. Registering the same listener twice is not
        // filtered here.
        HiRcsManager instance = HiRcsManager.get();
        if (instance != null) {
            instance.setOnMessageReceivedListener(serviceType, listener);
        }
    }

    /**
     * Set RCS message send result receiving call back.
     *
     * @param serviceType message service type
     * @param listener The listener function is called with the send result of an RCS message
     */
    public static void setOnNewMessageSentListener(Integer serviceType, OnNewMessageSentListener listener) {
        // serviceType is boxed, so a null value is passed through to the manager.
        HiRcsManager instance = HiRcsManager.get();
        if (instance != null) {
            instance.setOnMessageSentListener(serviceType, listener);
        }
    }

    /**
     * The integer value is forwarded without any range check. The same applies to the display
     * status setter below.
     */
    public static void setRequestDeliveryStatus(int value) {
        HiRcsManager rcsInstance = HiRcsManager.get();
        if (rcsInstance != null) {
            rcsInstance.setRequestDeliveryStatus(value);
        }
    }

    public static void setRequestDisplayStatus(int value) {
        HiRcsManager rcsInstance = HiRcsManager.get();
        if (rcsInstance != null) {
            rcsInstance.setRequestDisplayStatus(value);
        }
    }

    /**
     * RCS message receiving call back.
     */
    public interface OnNewMessageReceivedListener {
        /**
         * RCS message receiving call back.
         *
         * @param fromComId
         * @param newMessage
         */
        void onMessageReceived(String fromComId, Bundle newMessage);
    }

    /**
     * The call back interface to notify a new sent message
     *
     */
    public interface OnNewMessageSentListener {
        /**
         * Message send failed
         * @param uspRequestId
         * @param sentMessage
         */
        void onMessageSendFailed(long uspRequestId, Bundle sentMessage);

        /**
         * File is being sent.
         * @param uspRequestId
         * @param receiverCompId
         * @param transferredBytes
         * @param totalSize
         */
        void onFileSendInProgress(long uspRequestId, String receiverCompId, int transferredBytes, int totalSize);

        /**
         * The message is successfully sent
         * @param uspRequestId
         * @param sentMessage
         */
        void onMessageSent(long uspRequestId, Bundle sentMessage);
    }
}
