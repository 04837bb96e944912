package com.huawei.caas.messages.engine.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.im.FragmentDbHandler;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.im.MessageDataManager;

import java.util.List;

/**
 * The public callback interface to other service
 */
public class MeetimeCallBack {
    private static final String TAG = "MeetimeCallBack";

    /**
     * Single static callback, null until setCallback. Each handler checks it and returns a fixed
     * default when it is absent.
     */
    private static MeetimeMessageCallback sCallback;

    /**
     * get the callback
     *
     * @return static callback
     */
    public static MeetimeMessageCallback getCallback() {
        return sCallback;
    }

    /**
     * call the callback to handle duplicate message
     *
     * @param params meesage parameters which is needed to deliver to other service
     * @return if this duplicate message was be handled
     */
    public static int handleDuplicateMessage(MessageParams params) {
        // Returns 1 when there is no callback or no params, as handleDuplicateMtsMessage does.
        if (sCallback == null || params == null) {
            Log.e(TAG, "handleDuplicateMessage param is null.");
            return 1;
        }

        // For a message spliced from fragments, a what=1 message carrying the source id is posted
        // to FragmentDbHandler, the same request deleteTimeOutFragment sends. It is posted before
        // the callback runs, whatever the callback returns.
        if (params.isMsgSplicedFromFrg()) {
            String sourceMsgId = params.getFragmentSourceMsgId();
            Handler dbHandler = FragmentDbHandler.getInstance();
            if (dbHandler != null) {
                Message msg = dbHandler.obtainMessage(1, sourceMsgId);
                msg.sendToTarget();
            }
        }

        return sCallback.duplicateMessage(params);
    }

    /**
     * call the callback to handle duplicate mts message
     *
     * @param message bundle message
     * @return if this duplicate message was be handled
     */
    public static int handleDuplicateMtsMessage(Bundle message) {
        if (sCallback == null || message == null) {
            Log.e(TAG, "handleDuplicateMtsMessage param is null.");
            return 1;
        }

        // For an MTS bundle, any non-empty fragment source id triggers the same request.
        String sourceMsgId = message.getString("fragment_source_msg_id");
        if (!TextUtils.isEmpty(sourceMsgId)) {
            Handler dbHandler = FragmentDbHandler.getInstance();
            if (dbHandler != null) {
                Message msg = dbHandler.obtainMessage(1, sourceMsgId);
                msg.sendToTarget();
            }
        }

        return sCallback.duplicateMtsMessage(message);
    }

    /**
     * call the callback to handle the receive message is or not block
     *
     * @param message received message which is needed to deliver to other service
     * @return if the received message is be blocked
     */
    public static boolean handleRecvMessageIsBlock(Bundle message) {
        if (sCallback == null || message == null) {
            Log.e(TAG, "handleRecvMessageIsBlock param is null.");
            // With no callback, a received message counts as not blocked.
            return false;
        }

        return sCallback.blockReceiveMessage(message);
    }

    /**
     * call the callback to determine whether the receive message should be insert into
     * message database or not
     *
     * @param messageData received message which is needed to deliver to other service
     * @param context the application context
     */
    public static void handleRecvMessageShouldInsertByApp(HwMessageData messageData, Context context) {
        if (sCallback == null || messageData == null) {
            Log.e(TAG, "handleRecvMessageShouldInsertByApp param is null.");
            return;
        }

        int optionType = messageData.getMsgOptionType();
        int serviceType = messageData.getMsgServiceType();

        // The receive path consults the callback for service types 11 and 5. The send path
        // consults it only for 5. Option types 8 and 9 are excluded in both paths.
        if ((serviceType == 11 || serviceType == 5)
                && optionType != 8
                && optionType != 9) {
            boolean shouldInsert = sCallback.shouldAppInsertRecvMessage(messageData);
            Log.d(TAG, "handleMessageRecvCommon, shouldInsert: " + shouldInsert);
            if (shouldInsert) {
                // The data returned by the callback is inserted, not messageData itself.
                HwMessageData data = sCallback.getInsertRecvMessageData(messageData);
                MessageDataManager.getInstance().addMessageToInbox(context, data);
                Log.e(TAG, "addMessageToInbox end");
            }
        }
    }

    /**
     * call the callback to handle the send message is or not block
     *
     * @param msgParams sending message parameters which is needed to deliver to other service
     * @return if the sending message is be blocked
     */
    public static boolean handleSendMessageIsBlock(MessageParams msgParams) {
        if (sCallback == null || msgParams == null) {
            Log.e(TAG, "handleSendMessageIsBlock param is null.");
            // With no callback, a sent message counts as not blocked.
            return false;
        }

        return sCallback.blockSendMessage(msgParams);
    }

    /**
     * call the callback to determine whether the sending message should be insert into
     * message database or not
     *
     * @param messageData the message data which has sent
     * @param context the application context
     */
    public static void handleSendMessageShouldInsertByApp(HwMessageData messageData, Context context) {
        if (sCallback == null || messageData == null) {
            Log.e(TAG, "handleSendMessageShouldInsertByApp param is null.");
            return;
        }

        int serviceType = messageData.getMsgServiceType();
        int optionType = messageData.getMsgOptionType();

        if (serviceType == 5 && optionType != 8
                && optionType != 9) {
            boolean shouldInsert = sCallback.shouldAppInsertSentMessage(messageData);
            Log.d(TAG, "handleSendMessage, shouldInsert: " + shouldInsert);
            if (shouldInsert) {
                HwMessageData data = sCallback.getInsertSentMessageData(messageData);
                MessageDataManager.getInstance().addMessageToInbox(context, data);
                Log.e(TAG, "addMessageToInbox end");
            }
        }
    }

    /**
     * call the callback to handle the send message is or not block
     *
     * @param messageDataList the mts message list to send
     * @return if contains the sending mts message is be blocked
     */
    public static boolean handleSendMtsMessageIsBlock(List<HwMessageData> messageDataList) {
        // An empty list is treated like null: it is reported as not blocked without calling the
        // callback.
        if (sCallback == null || messageDataList == null || messageDataList.size() == 0) {
            Log.e(TAG, "handleSendMtsMessageIsBlock param is null.");
            return false;
        }

        return sCallback.blockSendMtsMessage(messageDataList);
    }

    /**
     * call the callback to handle strangers message which has been received
     *
     * @param message strangers message which has been received
     * @return value of the callback to handle strangers message
     */
    public static int handleStrangersMessage(Bundle message) {
        if (sCallback == null || message == null) {
            Log.e(TAG, "handleStrangersMessage param is null.");
            // Unlike the duplicate handlers, this one returns 0 when there is no callback or no
            // message.
            return 0;
        }

        return sCallback.beforeMsgInsertDb(message);
    }

    /**
     * set callback
     *
     * @param callback MeetimeMessageCallback
     */
    public static void setCallback(MeetimeMessageCallback callback) {
        // No synchronization is applied. Passing null turns every handler back to its default
        // result.
        sCallback = callback;
    }
}
