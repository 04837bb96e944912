/*
 * Gives callers static entry points for outgoing message work, backed by one instance that init
 * builds with its own HandlerThread and MessageSenderHandler. Most methods check their input, pack
 * it into a Message (as obj, as arg1 or in a data Bundle) and post it to the handler thread. They
 * return 0 once the message is queued and 1 when the instance is missing or the input is rejected.
 * sendMessage, sendNotifyToCloud and sendUserChoice instead return whatever the handler's schedule
 * methods return. A few calls (server time, client key group, request status flags) go straight to
 * the bound service over binder on the caller's thread, turning a RemoteException into null, 0 or
 * a log line. Unlike MessageReceiver, the constructor posts no startup command.
 */
package com.huawei.caas.messages.engine.im;

import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;

import java.util.List;

/**
 * Message sender.
 */
public class MessageSender {
    private static final String TAG = MessageSender.class.getSimpleName();

    /**
     * Callback for media message sending status.
     */
    public interface OnMediaMessageSentListener {
        /**
         * Invoked while message is sent failed
         *
         * @param code result code
         * @param result result data
         */
        void onMessageSendFailed(long code, Bundle result);

        /**
         * Invoked while message is sent
         *
         * @param code result code
         * @param result result data
         */
        void onMessageSent(long code, Bundle result);
    }

    private ICaasImService mImService;

    private HandlerThread mMessageHandlerThread;

    private MessageSenderHandler mMessageHandler;

    /**
     * Guards init so that concurrent first calls build only one instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Null until init succeeds. The static methods check it first and return quietly, or return a
     * failure value, while it is null.
     */
    private static MessageSender sInstance = null;

    /**
     * initialize.
     *
     * @param context   context.
     * @param imService service callback.
     */
    private MessageSender(Context context, ICaasImService imService) {
        // The service is kept in this field as well as passed to the handler, because the static
        // binder calls here use the field directly.
        mImService = imService;
        mMessageHandlerThread = new HandlerThread("MessageSenderHandler");
        mMessageHandlerThread.start();
        Looper looper = mMessageHandlerThread.getLooper();
        // The handler is bound to the new thread's looper when there is one, so posted commands
        // run on that thread; otherwise the constructor without a looper is used.
        if (looper != null) {
            mMessageHandler = new MessageSenderHandler(context, looper, mImService);
        } else {
            mMessageHandler = new MessageSenderHandler(context, mImService);
        }
    }

    /**
     * enableSender.
     *
     * @param enable is enable.
     */
    public static void enableSender(boolean enable) {
        if (sInstance == null) {
            return;
        }
        Bundle data = new Bundle();
        // The enable flag travels in the data Bundle under the same key that MessageReceiver uses
        // for its enable command.
        data.putBoolean("message_is_enable_ability", enable);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_ENABLE);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * forwardMessage.
     *
     * @param data message data.
     * @return result code.
     */
    public static int forwardMessage(HwMessageData data) {
        // Validity is checked before the instance, so invalid data returns 1 even after init.
        // Valid data gets the flag below written into it even when the instance check then fails.
        if (data == null || !data.isValidForwardMessage()) {
            return 1;
        }
        int contentType = data.getMsgContentType();
        List forwardList = data.getForwardMessageInfoList();
        boolean isForwardHasMts = AdvancedCommonUtils.isFwdListContainMts(forwardList);
        // The flag is stored on data itself, so the handler receives it along with the message.
        data.setHasForwardMtsInfo(isForwardHasMts);
        Log.i(TAG, "forwardMessage isForwardHasMts " + isForwardHasMts
                + "contentType " + contentType
                + " forwardList " + forwardList);
        if (sInstance == null) {
            return 1;
        }
        // Only content types 12 and 11 are forwarded. Type 12 first writes the forward list as
        // JSON into the text content and uses the text command; type 11 is posted with data as it
        // stands. Any other type returns 1 with nothing queued, though the flag set above stays on
        // data.
        if (contentType == 12) {
            data.setTextContent(GsonUtils.parseJsonString(forwardList));
            sInstance.mMessageHandler
                    .obtainMessage(MessageSenderHandler.MSG_FORWARD_TEXT, data)
                    .sendToTarget();
            return 0;
        } else if (contentType == 11) {
            sInstance.mMessageHandler
                    .obtainMessage(MessageSenderHandler.MSG_FORWARD, data)
                    .sendToTarget();
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Get client key group.
     *
     * @return String[] or null.
     */
    public static String[] getClientKeyGroup() {
        // Also checks the service field, which the other binder calls here do not.
        if (sInstance == null || sInstance.mImService == null) {
            return null;
        }
        try {
            return sInstance.mImService.getClientKeyGroup();
        } catch (RemoteException exception) {
            Log.e(TAG, "getClientKeyGroup RemoteException");
            return null;
        }
    }

    /**
     * Get server current time.
     *
     * @return time.
     */
    public static long getServerCurrentTime() {
        if (sInstance == null) {
            // Returns 0 both before init and after a RemoteException, so callers cannot tell these
            // cases from a real time of 0.
            return 0;
        }
        try {
            return sInstance.mImService.getServerCurrentTime();
        } catch (RemoteException exception) {
            Log.e(TAG, "Remote exception occured when get current time from cloud.");
            return 0;
        }
    }

    /**
     * Get ICaasImService.
     *
     * @return ICaasImService.
     */
    public static ICaasImService getService() {
        // Returns the latest service set by init or updateService, or null before init.
        if (sInstance == null) {
            return null;
        }
        return sInstance.mImService;
    }

    /**
     * message sender init.
     *
     * @param context   applicationmContext.
     * @param imService imservice ICaasImService.
     */
    public static void init(Context context, ICaasImService imService) {
        synchronized (LOCK) {
            // Calls after the first successful one, or with a null context or service, do nothing;
            // later services arrive only through updateService.
            if (sInstance == null && context != null && imService != null) {
                sInstance = new MessageSender(context, imService);
            }
        }
    }

    /**
     * resend message.
     *
     * @param msgId     message id.
     * @param messageData message data
     * @return result code.
     */
    public static int resendMessage(long msgId, HwMessageData messageData) {
        Log.d(TAG, "resendMessage enter");
        if (sInstance == null) {
            Log.e(TAG, "resendMessage fail as sInstance IS NULL");
            return 1;
        }
        // Ids of 0 or below are rejected before anything is posted.
        if (msgId <= 0) {
            Log.e(TAG, "resendMessage invalid Id " + msgId);
            return 1;
        }
        HwMessageData data = messageData;
        // A null messageData is replaced by an empty HwMessageData, so the handler always gets an
        // object carrying the id. Example: resendMessage(42, null) posts MSG_RESEND with a new
        // HwMessageData whose id is 42.
        if (data == null) {
            data = new HwMessageData();
        }
        // When the caller passes an object, its id is overwritten in place.
        data.setMsgId(msgId);
        sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_RESEND, data)
                .sendToTarget();
        return 0;
    }

    /**
     * revoke message.
     *
     * @param data data.
     * @return result code.
     */
    public static int revokeMessage(HwMessageData data) {
        if (sInstance == null || data == null) {
            return 1;
        }
        long msgId = data.getMsgId();
        if (msgId <= 0) {
            return 1;
        }
        // Only the id and the recipient device type are sent, in a Bundle, not the data object
        // itself.
        Bundle dataMsg = new Bundle();
        dataMsg.putLong("message_id", msgId);
        dataMsg.putInt("recipient_device_type", data.getRecipientDevType());
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_REVOKE);
        msg.setData(dataMsg);
        msg.sendToTarget();
        return 0;
    }

    /**
     * send composing state.
     *
     * @param recipient  recipient.
     * @param serviceType serviceType.
     * @param contentType contentType.
     * @param composing  composing.
     */
    public static void sendComposingState(String recipient, int serviceType, int contentType,
            boolean composing) {
        if (sInstance == null) {
            return;
        }
        // recipient is not checked; a null value goes into the Bundle as it is.
        Bundle data = new Bundle();
        data.putString("recipient", recipient);
        data.putInt("message_service_type", serviceType);
        data.putInt("message_content_type", contentType);
        data.putBoolean("composing_state", composing);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_COMPOSING);
        msg.setData(data);
        msg.sendToTarget();
    }

    /**
     * sendMessage.
     *
     * @param data message param.
     * @return code errorCode.
     */
    public static int sendMessage(HwMessageData data) {
        if (sInstance == null) {
            Log.e(TAG, "sendMessage failed, sInstance is not initialized");
            return 1;
        }
        // Checking and the result code come from the handler's schedule method; only the
        // missing-instance case returns 1 here.
        return sInstance.mMessageHandler.schedualSendMessage(data);
    }

    /**
     * Notify sender message has been delivered.
     *
     * @param data message param.
     */
    public static void sendMessageDelivered(HwMessageData data) {
        if (sInstance == null) {
            Log.e(TAG, "sendMessageDelivered, sInstance is not initialized");
            return;
        } else if (data == null) {
            Log.e(TAG, "sendMessageDelivered, message is null");
            return;
        }
        // Delivered and displayed notices pass the data object itself as obj, not in a Bundle.
        sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_DELIVERED, data).sendToTarget();
    }

    /**
     * Notify sender message has been displayed.
     *
     * @param data message param.
     */
    public static void sendMessageDisplayed(HwMessageData data) {
        if (sInstance == null) {
            Log.e(TAG, "sendMessageDisplayed, sInstance is not initialized");
            return;
        } else if (data == null) {
            Log.e(TAG, "sendMessageDisplayed, message is null");
            return;
        }
        sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_DISPLAYED, data).sendToTarget();
    }

    /**
     * Send notify to cloud.
     *
     * @param data data.
     * @return result code.
     */
    public static int sendNotifyToCloud(HwMessageData data) {
        if (sInstance == null) {
            Log.e(TAG, "sendNotifyToCloud failed, sInstance is not initialized");
            return 1;
        }
        // Same pattern as sendMessage: the handler decides the result, and this method only guards
        // a missing instance.
        return sInstance.mMessageHandler.schedualSendNotifyToCloud(data);
    }

    /**
     * sendUserChoice.
     *
     * @param type type.
     * @param userChoice userChoice.
     * @param data data.
     * @return status.
     */
    public static int sendUserChoice(int type, int userChoice, HwMessageData data) {
        if (sInstance == null) {
            Log.e(TAG, "sendMessage failed, sInstance is not initialized");
            return 1;
        }
        // type and userChoice are passed through unchecked; their meaning is left to the handler.
        return sInstance.mMessageHandler.schedualSendUserChoice(type, userChoice, data);
    }

    /**
     * set message read.
     *
     * @param data message param.
     * @return code
     */
    public static int setMessageRead(HwMessageData data) {
        if (sInstance == null || data == null) {
            return 1;
        }
        long threadId = data.getThreadId();
        // Thread ids of 0 or below return 1 with nothing posted.
        if (threadId <= 0) {
            return 1;
        }
        Bundle bundle = new Bundle();
        bundle.putLong("thread_id", threadId);
        // Posts the same command as the overload that takes only a thread id, but adds the device
        // and service type, so the handler gets more fields from this path.
        bundle.putInt("recipient_device_type", data.getRecipientDevType());
        bundle.putInt("message_service_type", data.getMsgServiceType());
        Message msg = sInstance.mMessageHandler.obtainMessage(MessageSenderHandler.MSG_READ_THREAD);
        msg.setData(bundle);
        msg.sendToTarget();
        return 0;
    }

    /**
     * set message sent listener.
     *
     * @param listener result callback.
     */
    public static void setOnMessageSentListener(HwMsgManager.OnMessageSentListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.setOnMessageSentListener(listener);
    }

    /**
     * Set delivery message request status.
     *
     * @param status result code.
     */
    public static void setRequestDeliveryStatus(int status) {
        if (sInstance == null) {
            return;
        }
        try {
            // A direct binder call on the caller's thread. A failure is only logged at debug level
            // and is not reported to the caller.
            sInstance.mImService.setRequestDeliveryStatus(status);
        } catch (RemoteException exception) {
            Log.d(TAG, "Remote exception when setRequestDeliveryStatus");
        }
    }

    /**
     * Set display message request status.
     *
     * @param status result code.
     */
    public static void setRequestDisplayStatus(int status) {
        if (sInstance == null) {
            return;
        }
        try {
            // Same as setRequestDeliveryStatus: a direct binder call whose failure is only logged.
            sInstance.mImService.setRequestDisplayStatus(status);
        } catch (RemoteException exception) {
            Log.d(TAG, "Remote exception when setRequestDisplayStatus.");
        }
    }

    /**
     * unset message sent listener.
     *
     * @param listener result callback
     */
    public static void unsetOnMessageSentListener(HwMsgManager.OnMessageSentListener listener) {
        if (sInstance == null) {
            return;
        }
        sInstance.mMessageHandler.unsetOnMessageSentListener(listener);
    }

    /**
     * service reconnect.
     *
     * @param imService service ICaasImService.
     */
    public static void updateService(ICaasImService imService) {
        if (imService == null || sInstance == null) {
            return;
        }
        // The field is replaced so that later direct binder calls such as getServerCurrentTime use
        // the new service.
        sInstance.mImService = imService;
        if (sInstance.mMessageHandler != null) {
            sInstance.mMessageHandler.updateService(imService);
        }
    }

    /**
     * revoke message by msgId.
     *
     * @param msgId message ids.
     * @return result code.
     */
    public static int revokeMessage(long msgId) {
        if (sInstance == null) {
            return 1;
        }
        if (msgId <= 0) {
            return 1;
        }
        // Posts the same command as revokeMessage(HwMessageData), but without a recipient device
        // type in the Bundle.
        Bundle dataMsg = new Bundle();
        dataMsg.putLong("message_id", msgId);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_REVOKE);
        msg.setData(dataMsg);
        msg.sendToTarget();
        return 0;
    }

    /**
     * Notify sender typing state.
     *
     * @param data  data.
     * @param state composing state.
     */
    public static void sendComposingState(HwMessageData data, boolean state) {
        if (sInstance == null) {
            return;
        } else if (data == null) {
            Log.e(TAG, "sendComposingState message data is null");
            return;
        }
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_COMPOSING_DATA);
        // The state is packed as arg1, 1 for composing and 0 otherwise, with data as obj. The
        // String overload instead sends a Bundle with a different command.
        msg.arg1 = state ? 1 : 0;
        msg.obj = data;
        msg.sendToTarget();
    }

    /**
     * set message read.
     *
     * @param threadId threadId.
     * @return status code
     */
    public static int setMessageRead(long threadId) {
        if (sInstance == null) {
            return 1;
        }
        if (threadId <= 0) {
            return 1;
        }
        // Sends only the thread id. The HwMessageData overload adds the device and service type to
        // the same command.
        Bundle dataMsg = new Bundle();
        dataMsg.putLong("thread_id", threadId);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_READ_THREAD);
        msg.setData(dataMsg);
        msg.sendToTarget();
        return 0;
    }

    /**
     * set message read.
     *
     * @param messageId message id.
     * @param conversationId recipient/groupid.
     * @param messageData messageinfo.
     * @return status code
     */
    public static int setMessageRead(long messageId, String conversationId,
            MessageParams messageData) {
        if (sInstance == null) {
            return 1;
        }
        // Unlike the other overloads, an id of 0 is accepted; only negative ids are rejected.
        if (messageId < 0) {
            return 1;
        }
        Bundle data = new Bundle();
        data.putLong("message_id", messageId);
        data.putString("recipient", conversationId);
        // The MessageParams is stored as a Parcelable and may be null; conversationId is not
        // checked.
        data.putParcelable("message_content_info", messageData);
        Message msg = sInstance.mMessageHandler
                .obtainMessage(MessageSenderHandler.MSG_READ_MESSAGE);
        msg.setData(data);
        msg.sendToTarget();
        return 0;
    }
}
