/*
 * Turns queued requests into calls on ICaasImService, all run on the handler's looper, which is
 * the main looper unless one is given. handleMessage first checks the current service and the
 * enable switch, then dispatch routes each code. Sends, resends, forwards and revokes consult
 * MessageDataManager and may branch to MtsPlugin; reports go straight to the service.
 * updateService may swap the service at any time, and each message uses the one read when its
 * handling starts.
 */
package com.huawei.caas.messages.engine.im;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.common.AdvancedCommonUtils;
import com.huawei.caas.messages.engine.plugin.MtsPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker of MessageSender: stores outgoing messages through MessageDataManager and hands them,
 * and read, delivery, revoke and composing reports, to the IM service; messages with files (or
 * forwards of them) go to the MTS module when it is present. The "what" codes are those
 * MessageSender posts.
 */
public class MessageSenderHandler extends Handler {
    private static final String TAG = "MessageSenderHandler";
    /**
     * Codes 2 to 9 have no case in dispatch; like any unknown code they only log a warning.
     */
    static final int MSG_SEND = 0;
    static final int MSG_DELIVERED = 1;
    static final int MSG_RESEND = 10;
    static final int MSG_DISPLAYED = 11;
    static final int MSG_REVOKE = 12;
    static final int MSG_FORWARD = 13;
    static final int MSG_FORWARD_TEXT = 14;
    static final int MSG_COMPOSING = 15;
    static final int MSG_READ_THREAD = 16;
    static final int MSG_READ_MESSAGE = 17;
    static final int MSG_COMPOSING_DATA = 18;
    static final int MSG_ENABLE = 19;
    static final int MSG_NOTIFY_CLOUD = 20;
    static final int MSG_USER_CHOICE = 21;

    private final Context mContext;
    /**
     * add and remove lock the list itself; add skips null and duplicate listeners.
     */
    private final List<HwMsgManager.OnMessageSentListener> mSentListeners = new ArrayList<>();
    /**
     * Volatile so that updateService called on another thread is seen by the looper. handleMessage
     * copies it once, so one message never uses two services.
     */
    private volatile ICaasImService mImService;
    /**
     * Read and written only on the looper, by MSG_ENABLE, and starts true. While it is false every
     * other code is dropped, not kept for later.
     */
    private boolean mIsEnabled = true;

    public MessageSenderHandler(Context context, Looper looper, ICaasImService imService) {
        super(looper);
        mContext = context;
        mImService = imService;
    }

    public MessageSenderHandler(Context context, ICaasImService imService) {
        this(context, Looper.getMainLooper(), imService);
    }

    public void updateService(ICaasImService imService) {
        mImService = imService;
    }

    public void setOnMessageSentListener(HwMsgManager.OnMessageSentListener listener) {
        synchronized (mSentListeners) {
            if (listener != null && !mSentListeners.contains(listener)) {
                mSentListeners.add(listener);
            }
        }
    }

    public void unsetOnMessageSentListener(HwMsgManager.OnMessageSentListener listener) {
        synchronized (mSentListeners) {
            mSentListeners.remove(listener);
        }
    }

    /**
     * Stores the message in the outbox now (so the caller sees its id) and sends it on the
     * handler's thread. Returns 0 when queued, 1 for a message without recipient.
     */
    public int schedualSendMessage(HwMessageData data) {
        // Returns before storing anything, so a rejected message never reaches the outbox.
        if (data == null || data.getRecipient() == null) {
            return 1;
        }
        MessageDataManager manager = MessageDataManager.getInstance();
        // Without a manager or a stored row the message is still posted, carrying whatever msgId
        // it already had.
        if (manager != null) {
            Uri uri = manager.addMessageToOutbox(mContext, data);
            if (uri != null) {
                data.setMsgId(ContentUris.parseId(uri));
            }
        }
        // Posted after msgId is set, so sendMessage in dispatch uses the id of the outbox row.
        obtainMessage(MSG_SEND, data).sendToTarget();
        return 0;
    }

    public int schedualSendNotifyToCloud(HwMessageData data) {
        if (data == null) {
            return 1;
        }
        obtainMessage(MSG_NOTIFY_CLOUD, data).sendToTarget();
        return 0;
    }

    public int schedualSendUserChoice(int type, int userChoice, HwMessageData data) {
        if (data == null) {
            return 1;
        }
        // type travels in arg1 and userChoice in arg2, and dispatch reads them back in that order.
        obtainMessage(MSG_USER_CHOICE, type, userChoice, data).sendToTarget();
        return 0;
    }

    @Override
    public void handleMessage(Message msg) {
        ICaasImService service = mImService;
        // Checked before MSG_ENABLE, so an enable toggle that arrives while no service is set is
        // lost.
        if (service == null) {
            Log.e(TAG, "handleMessage " + msg.what + ", no service");
            return;
        }
        if (msg.what == MSG_ENABLE) {
            // A MSG_ENABLE without the key turns the sender back on.
            mIsEnabled = msg.getData().getBoolean("message_is_enable_ability", true);
            return;
        }
        if (!mIsEnabled) {
            Log.w(TAG, "sender disabled, drop " + msg.what);
            return;
        }
        try {
            // A RemoteException ends only this message; later messages are still handled.
            dispatch(service, msg);
        } catch (RemoteException exception) {
            Log.e(TAG, "handleMessage " + msg.what + ", RemoteException");
        }
    }

    private void dispatch(ICaasImService service, Message msg) throws RemoteException {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            case MSG_SEND:
                // For this case and every other case that reads obj, obj must be an HwMessageData;
                // any other type throws ClassCastException on the looper.
                HwMessageData data = (HwMessageData) msg.obj;
                service.sendMessage(data.getMsgId(), data.getRecipient(), data);
                break;
            case MSG_RESEND:
                resend(service, ((HwMessageData) msg.obj).getMsgId());
                break;
            case MSG_FORWARD:
            case MSG_FORWARD_TEXT:
                // MSG_FORWARD_TEXT is passed to forward as the merged case.
                forward(service, (HwMessageData) msg.obj, msg.what == MSG_FORWARD_TEXT);
                break;
            case MSG_DELIVERED:
                HwMessageData delivered = (HwMessageData) msg.obj;
                service.setMessageDelivered(delivered.getMsgId(), delivered.getRecipient(), delivered);
                break;
            case MSG_DISPLAYED:
                HwMessageData displayed = (HwMessageData) msg.obj;
                service.setMessageDisplayed(displayed.getMsgId(), displayed.getRecipient(), displayed);
                break;
            case MSG_REVOKE:
                long msgId = bundle.getLong("message_id");
                // Loads the stored message by the id in the Bundle; an id with no stored message
                // does nothing.
                HwMessageData revoked = MessageDataManager.getMessageInfo(mContext, msgId, false);
                if (revoked != null && isMts(revoked)) {
                    // Media and forwards carrying MTS info are revoked through the plugin, using
                    // the stored content type and recipient.
                    MtsPlugin.getPlugin().revokeMessage(msgId, revoked.getMsgContentType(), revoked.getRecipient());
                } else if (revoked != null) {
                    service.revokeMessage(msgId, revoked.getRecipient(), revoked);
                }
                break;
            case MSG_COMPOSING:
                service.sendComposingState(bundle.getString("recipient"), bundle.getInt("message_service_type"),
                    bundle.getInt("message_content_type"), bundle.getBoolean("composing_state"));
                break;
            case MSG_COMPOSING_DATA:
                HwMessageData composing = (HwMessageData) msg.obj;
                // The boolean passed is true only when arg1 is 1; any other value gives false.
                service.sendComposingStateWithParams(composing.getRecipient(), msg.arg1 == 1, composing);
                break;
            case MSG_READ_THREAD:
                readThread(service, bundle);
                break;
            case MSG_READ_MESSAGE:
                // If the Bundle lacks this entry, null is passed as the params.
                MessageParams params = bundle.getParcelable("message_content_info");
                service.setMessageRead(bundle.getLong("message_id"), bundle.getString("recipient"), params);
                break;
            case MSG_NOTIFY_CLOUD:
                service.sendNotifyToCloud((HwMessageData) msg.obj);
                break;
            case MSG_USER_CHOICE:
                service.sendUserChoice(msg.arg1, msg.arg2, (HwMessageData) msg.obj);
                break;
            default:
                Log.w(TAG, "unknown message " + msg.what);
                break;
        }
    }

    private static boolean isMts(HwMessageData data) {
        // Both branches need the plugin present. Without it, media and forwards with MTS info go
        // through the IM service like any other message.
        return MtsPlugin.isPresent() && (data.getHasForwardMtsInfo()
            || AdvancedCommonUtils.isMediaContent(data.getMsgContentType(), data.getTextContent()));
    }

    /**
     * The stored message goes out again, queued and pending: one with files through the MTS
     * module, which sends its files again.
     */
    private void resend(ICaasImService service, long msgId) throws RemoteException {
        // Passes true where the revoke passes false to getMessageInfo. A missing message or
        // manager ends the resend before the stored status changes.
        HwMessageData stored = MessageDataManager.getMessageInfo(mContext, msgId, true);
        MessageDataManager manager = MessageDataManager.getInstance();
        if (stored == null || manager == null) {
            Log.e(TAG, "resend, no message " + msgId);
            return;
        }
        // The stored row is set to pending and queued before either send path, so that state
        // change stands even if the send call then throws.
        manager.updateMessageForResend(msgId, MessageDataManager.MESSAGE_STATUS_PENDING,
            MessageDataManager.MESSAGE_TYPE_QUEUED);
        if (isMts(stored)) {
            MtsPlugin.getPlugin().resendMtsMessasge(stored);
        } else {
            service.sendMessage(msgId, stored.getRecipient(), stored);
        }
    }

    /**
     * A forward carrying files goes to the MTS module: a merged forward (12) is stored here first,
     * the MTS module stores the messages of a one-by-one forward (11) itself. Others are stored
     * and sent as a message is.
     */
    private void forward(ICaasImService service, HwMessageData data, boolean isMerged) throws RemoteException {
        // Example: a one-by-one forward (isMerged false) carrying MTS info, with the plugin
        // present, returns here without touching the outbox.
        if (data.getHasForwardMtsInfo() && MtsPlugin.isPresent() && !isMerged) {
            MtsPlugin.getPlugin().forwardMtsMessage(data);
            return;
        }
        MessageDataManager manager = MessageDataManager.getInstance();
        // A missing manager or row leaves msgId as it was, and the forward still goes on.
        Uri uri = manager == null ? null : manager.addMessageToOutbox(mContext, data);
        if (uri != null) {
            data.setMsgId(ContentUris.parseId(uri));
        }
        // Only merged forwards with MTS info reach the plugin here, since the one-by-one case
        // returned above.
        if (data.getHasForwardMtsInfo() && MtsPlugin.isPresent()) {
            MtsPlugin.getPlugin().forwardMergedMtsMessage(data);
        } else {
            service.sendMessage(data.getMsgId(), data.getRecipient(), data);
        }
    }

    private void readThread(ICaasImService service, Bundle bundle) throws RemoteException {
        MessageDataManager manager = MessageDataManager.getInstance();
        if (manager == null) {
            return;
        }
        // Marks as read only the single message the query returns, with that message's own
        // recipient; null means nothing is sent.
        HwMessageData unread = manager.queryUnreadMessagesByThread(bundle.getLong("thread_id"),
            bundle.getInt("message_service_type"));
        if (unread != null) {
            service.setMessageRead(unread.getMsgId(), unread.getRecipient(), unread);
        }
    }
}
