/*
 * Receives story notify messages through a remote callback and stores them on this handler's
 * looper. The listener checks the service and operation type, builds an HwMessageData with text,
 * sender, global id and sequence, and posts it as CMD_ON_MESSAGE_RECV. handleMessage then drops
 * messages with no sequence, empty text or an already known global id. It stores the rest through
 * StoryReceiverManager and marks a message read only when storing succeeds. Each constructor
 * registers the listener with HiStoryHandler.
 */
package com.huawei.caas.messages.engine.story;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.im.model.MessageFileContent;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.story.ICaasStoryMsgCallback;
import com.huawei.caas.messages.engine.common.BaseMessageDataManager;
import com.huawei.caas.messages.engine.im.HwMessageData;

class MessageReceiverHandler extends Handler {
    private static final int CMD_ON_MESSAGE_RECV = 3;

    private static final String TAG = "story_MessageReceiverHandler";

    private Context mContext;

    /**
     * The listener only parses the Bundle and posts a message, so the duplicate checks and storage
     * run on the handler's looper, not in the caller's thread.
     */
    private ICaasStoryMsgCallback mNewListener = new ICaasStoryMsgCallback.Stub() {
        @Override
        public void onMessageReceived(String sender, Bundle msg) {
            if (msg == null) {
                Log.e(TAG, "onMessageReceived, no data");
                return;
            }
            // Bundle.getInt returns 0 for a missing key, so a Bundle without these keys fails the
            // check below and is only logged.
            int serviceType = msg.getInt("message_service_type");
            int msgOptType = msg.getInt("message_operation_ype");
            // service type 9: story notify, operation type 1: new message
            if (serviceType == 9 && msgOptType == 1) {
                int contentType = msg.getInt("message_content_type");
                MessageFileContent fileContent = new MessageFileContent();
                // The content starts empty and only type 1 gets text. Other types are still
                // posted, but handleNotifyMessageRecv later drops them through its empty-content
                // check.
                MessageParams messageParams = new HwMessageData(serviceType, contentType, fileContent);
                Log.e(TAG, "onMessageReceived, contentType " + contentType);
                // content type 1: text
                if (contentType == 1) {
                    messageParams.setTextContent(msg.getString("message_content"));
                    Log.d(TAG, "onMessageReceived txt comtent:"
                            + MoreStrings.toSafeString(msg.getString("message_content")));
                } else {
                    Log.e(TAG, "onMessageReceived, invalid content type: " + contentType);
                }
                messageParams.setSender(sender);
                messageParams.setGlobalMsgId(msg.getString("global_message_id"));
                // A missing sequence defaults to -1, which handleMessageRecv treats as absent and
                // ignores.
                messageParams.setMsgSeq(msg.getLong("message_seq", -1));
                // obtainMessage binds the message to this handler, so sendToTarget queues it for
                // handleMessage on this handler's looper.
                MessageReceiverHandler.this.obtainMessage(CMD_ON_MESSAGE_RECV, messageParams).sendToTarget();
            } else {
                Log.e(TAG, "onMessageReceived, serviceType or msgOptType not support.");
            }
        }
    };

    /**
     * Constructor of MessageReceiverHandler.
     *
     * @param context The context of the application
     */
    MessageReceiverHandler(Context context) {
        // Without a looper argument, Handler binds to the looper of the constructing thread, so
        // that thread must have one.
        mContext = context;
        registerNewMsgCallback();
    }

    /**
     * Constructor of MessageReceiverHandler.
     *
     * @param context The context of the application
     * @param looper  The looper of the application thread
     */
    MessageReceiverHandler(Context context, Looper looper) {
        super(looper);
        mContext = context;
        registerNewMsgCallback();
    }

    /**
     * Only HwMessageData payloads are processed; any other obj is dropped without a log. A
     * sequence of -1 or lower counts as missing.
     */
    private void handleMessageRecv(Message msg) {
        Object msgData = msg.obj;
        if (msgData instanceof HwMessageData) {
            HwMessageData messageData = (HwMessageData) msgData;
            // handle new message
            long msgSeq = messageData.getMsgSeq();
            if (msgSeq <= -1) {
                Log.w(TAG, "handleMessageRecv, new msg does NOT have msgSeq, ignore");
            } else {
                int msgServiceType = messageData.getMsgServiceType();
                if (msgServiceType == 9) {
                    handleNotifyMessageRecv(messageData);
                } else {
                    Log.e(TAG, "onMessageReceived, seviceType is :" + msgServiceType);
                }
            }
        }
    }

    /**
     * For skip reasons 2 and 3, the message's sequence is saved through setConfigLastMsgSeq; any
     * other reason is only logged.
     */
    private void handleMessageSkip(HwMessageData messageData) {
        long msgSeq = messageData.getMsgSeq();
        int reason = messageData.getMsgSkippedReason();
        Log.d(TAG, "handleMessageSkip, msgSeq: " + msgSeq + ", reason: " + reason);
        if (reason == 2 || reason == 3) {
            BaseMessageDataManager.setConfigLastMsgSeq(mContext, msgSeq);
        }
    }

    /**
     * The checks run in order. Empty text is dropped without side effects. A duplicate global id
     * gets skip reason 2, so handleMessageSkip still records its sequence. Only then is the
     * message stored.
     */
    private void handleNotifyMessageRecv(HwMessageData messageData) {
        long msgSeq = messageData.getMsgSeq();
        if (TextUtils.isEmpty(messageData.getTextContent())) {
            Log.w(TAG, "handleTextMessageRecv, invalid msg (" + msgSeq + "), no content, ignore");
            return;
        }
        if (BaseMessageDataManager.hasDuplicatedMessage(mContext, messageData.getGlobalMsgId())) {
            Log.w(TAG, "handleNotifyMessageRecv, duplicated msg (" + msgSeq + ")");
            messageData.setMsgSkippedReason(2);
            handleMessageSkip(messageData);
            return;
        }
        //Store notify
        boolean ret = StoryReceiverManager.getInstance().storeNotifyMessageAndNotify(messageData);
        Log.d(TAG, "handleNotifyMessageRecv, globalMsgId: " + messageData.getGlobalMsgId() + ", msgSeq: " + msgSeq);
        if (ret) {
            BaseMessageDataManager.setNotifyMessageRead(mContext, messageData);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Only CMD_ON_MESSAGE_RECV is handled; any other what value is logged and dropped.
        switch (msg.what) {
            case CMD_ON_MESSAGE_RECV:
                handleMessageRecv(msg);
                break;
            default:
                Log.e(TAG, "handleMessage, invalid command: " + msg.what);
                break;
        }
    }

    /**
     * Register the new message callback listener.
     */
    void registerNewMsgCallback() {
        HiStoryHandler.registerNewMsgCallback(mNewListener);
    }
}
