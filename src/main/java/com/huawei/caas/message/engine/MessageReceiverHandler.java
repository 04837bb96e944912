/*
 * Turns board-message callbacks from the IM service into work on this handler's looper thread.
 * BoardMessageCallback runs on binder threads and only posts messages, so mLastMsgSeq and the
 * message store are changed on one thread. A received message is dropped if its sequence is not
 * new, stored in the messages table, handed to the listener, and its sequence is then kept in
 * memory, in the config table and in the service. CMD_INIT must be handled before the first
 * received message; otherwise mLastMsgSeq stays -1 and any message with a sequence is accepted
 * again.
 */
package com.huawei.caas.message.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.message.provider.HiImTables;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;

/**
 * Board messages from the IM service, handled on MessageReceiver's thread: 0 loads the last
 * sequence, 1 cleans the message store, 2 keeps a new last sequence, 3 stores a received message
 * and hands it to the listener, 4 hands a skipped one to the blocked listener.
 */
class MessageReceiverHandler extends Handler {
    private static final String TAG = "MessageReceiverHandler";

    /**
     * These are message.what codes. Both callbacks and the owner post them with obtainMessage.
     */
    private static final int CMD_INIT = 0;
    private static final int CMD_CLEAN_MESSAGE_DATA = 1;
    private static final int CMD_SET_CONFIG_LAST_MSG_SEQ = 2;
    private static final int CMD_ON_MESSAGE_RECV = 3;
    private static final int CMD_ON_MESSAGE_SKIP = 4;

    /**
     * Written both to HwMessageData and to the "type" column, so stored and handed-on messages
     * agree.
     */
    private static final int MESSAGE_TYPE_INBOX = 1;

    private final Context mContext;

    /**
     * One callback instance for the handler's whole life, so updateService can unregister the same
     * object it registered.
     */
    private final ICaasImCallback mCallback = new BoardMessageCallback();

    private ICaasImService mImService;

    /**
     * -1 means no sequence is known yet, so any higher sequence is accepted. CMD_INIT loads the
     * stored value and cleanMessageData resets it to -1.
     */
    private long mLastMsgSeq = -1L;

    private HwMessageEngine.OnMessageBlockedListener mBlockedListener;

    private HwMessageEngine.OnMessageCleanListener mCleanListener;

    private HwMessageEngine.OnMessageReceivedListener mReceivedListener;

    /**
     * Handler's no-looper constructor binds to the calling thread's Looper, so that thread must
     * have one. Registration happens here, before any listener is set, so an early message is
     * stored but handed to no one.
     */
    MessageReceiverHandler(Context context, ICaasImService imService) {
        mContext = context;
        mImService = imService;
        register();
    }

    MessageReceiverHandler(Context context, Looper looper, ICaasImService imService) {
        super(looper);
        mContext = context;
        mImService = imService;
        register();
    }

    /**
     * A failed registration is only logged, and the handler then gets no callbacks until
     * updateService registers again.
     */
    private void register() {
        try {
            mImService.registerBoardMsgCallback(mCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "registerBoardMsgCallback failed");
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case CMD_INIT:
                mLastMsgSeq = queryLastMsgSeq();
                break;
            case CMD_CLEAN_MESSAGE_DATA:
                cleanMessageData();
                break;
            case CMD_SET_CONFIG_LAST_MSG_SEQ:
                // A missing key gives -1, which setLastMsgSeq ignores while the known sequence is
                // -1 or more.
                setLastMsgSeq(message.getData().getLong("message_seq", -1L));
                break;
            case CMD_ON_MESSAGE_RECV:
                onMessageReceived((Bundle) message.obj);
                break;
            case CMD_ON_MESSAGE_SKIP:
                if (mBlockedListener != null) {
                    mBlockedListener.onMessageBlocked((HwMessageData) message.obj);
                }
                break;
            default:
                Log.e(TAG, "handleMessage, invalid command: " + message.what);
                break;
        }
    }

    /**
     * A null or empty cursor gives -1. try-with-resources accepts a null cursor and closes a real
     * one.
     */
    private long queryLastMsgSeq() {
        try (Cursor cursor = mContext.getContentResolver().query(HiImTables.Config.getContentUri(),
                new String[] {"int_value"}, "key = ?", new String[] {"last_msg_seq"}, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1L;
        }
    }

    /**
     * The sequence only moves forward. With 10 known, 8 is ignored and 12 is kept. Memory is
     * updated first, then the config table, then the service; a failed service call is only
     * logged, so the service can lag behind the local value.
     */
    private void setLastMsgSeq(long msgSeq) {
        if (msgSeq <= mLastMsgSeq) {
            return;
        }
        mLastMsgSeq = msgSeq;
        MessageDataManager.setConfigLastMsgSeq(mContext, msgSeq);
        try {
            mImService.setCfgClientMsgSeq(msgSeq);
        } catch (RemoteException e) {
            Log.e(TAG, "setCfgClientMsgSeq failed");
        }
    }

    /**
     * Deleting the whole config table also drops the last_msg_seq and read_msg_seq rows, which is
     * why mLastMsgSeq goes back to -1 before the listener hears of it.
     */
    private void cleanMessageData() {
        ContentResolver resolver = mContext.getContentResolver();
        resolver.delete(HiImTables.Messages.getAllContentUri(), null, null);
        resolver.delete(HiImTables.FileTransfer.getContentUri(), null, null);
        resolver.delete(HiImTables.Threads.getThreadIdContentUri(), null, null);
        resolver.delete(HiImTables.CanonicalAddresses.getContentUri(), null, null);
        resolver.delete(HiImTables.Config.getContentUri(), null, null);
        mLastMsgSeq = -1L;
        if (mCleanListener != null) {
            mCleanListener.onMessageCleaned();
        }
    }

    /**
     * A message at or below the last sequence was handled before and is dropped.
     */
    private void onMessageReceived(Bundle data) {
        // A bundle without a sequence gives -1. Such a message skips the duplicate check, is
        // always stored, and leaves the known sequence unchanged.
        long msgSeq = data.getLong("message_seq", -1L);
        // With 20 known, sequences 20 and 15 are dropped and 21 is kept.
        if (msgSeq != -1L && msgSeq <= mLastMsgSeq) {
            Log.w(TAG, "onMessageReceived, old sequence " + msgSeq);
            return;
        }
        // A missing content type defaults to 1. A missing recipient device type defaults to 3 in
        // the next lines.
        HwMessageData message = new HwMessageData(data.getInt("message_content_type", 1));
        message.setSender(data.getString("message_from_com_id"));
        message.setRecipient(data.getString("message_to_com_id"));
        message.setSenderPhoneNumber(data.getString("message_caller_phone_number"));
        message.setRecipientDevType(data.getInt("message_to_device_type", 3));
        message.setTextContent(data.getString("message_content"));
        message.setGlobalMsgId(data.getString("global_message_id"));
        message.setMsgSeq(msgSeq);
        // A missing send time becomes the time of receipt.
        message.setMsgTime(data.getLong("message_time", System.currentTimeMillis()));
        message.setMsgType(MESSAGE_TYPE_INBOX);

        ContentValues values = new ContentValues();
        values.put("address", message.getSender());
        values.put("device_type", message.getRecipientDevType());
        values.put("date", message.getMsgTime());
        values.put("type", MESSAGE_TYPE_INBOX);
        values.put("body", message.getTextContent());
        values.put("content_type", message.getContentType());
        values.put("global_msg_id", data.getString("global_message_id"));
        values.put("msg_seq", msgSeq);
        // HiImProvider returns null when the insert fails. The message then keeps no store id but
        // is still handed on, and its sequence still advances.
        Uri uri = mContext.getContentResolver().insert(HiImTables.Messages.getAllContentUri(), values);
        if (uri != null) {
            message.setMsgId(ContentUris.parseId(uri));
        }
        // The sequence is raised only after the row is written, so an exception in the insert
        // leaves the sequence unchanged.
        setLastMsgSeq(msgSeq);
        if (mReceivedListener != null) {
            mReceivedListener.onMessageReceived(message);
        }
    }

    void setOnMessageBlockedListener(HwMessageEngine.OnMessageBlockedListener listener) {
        mBlockedListener = listener;
    }

    void setOnMessageCleanListener(HwMessageEngine.OnMessageCleanListener listener) {
        mCleanListener = listener;
    }

    void setOnMessageReceivedListener(HwMessageEngine.OnMessageReceivedListener listener) {
        mReceivedListener = listener;
    }

    /**
     * Clears the field only when the same instance is passed, so an old owner unsetting late
     * cannot remove a newer listener.
     */
    void unsetOnMessageBlockedListener(HwMessageEngine.OnMessageBlockedListener listener) {
        if (mBlockedListener == listener) {
            mBlockedListener = null;
        }
    }

    void unsetOnMessageCleanListener(HwMessageEngine.OnMessageCleanListener listener) {
        if (mCleanListener == listener) {
            mCleanListener = null;
        }
    }

    void unsetOnMessageReceivedListener(HwMessageEngine.OnMessageReceivedListener listener) {
        if (mReceivedListener == listener) {
            mReceivedListener = null;
        }
    }

    /**
     * Moves the board callback from the old service to the new one.
     */
    void updateService(ICaasImService imService) {
        // A failed unregister is only logged. The handler still switches to the new service and
        // registers there.
        try {
            mImService.unRegisterBoardMsgCallback(mCallback);
        } catch (RemoteException e) {
            Log.e(TAG, "unRegisterBoardMsgCallback failed");
        }
        mImService = imService;
        register();
    }

    /**
     * Runs on binder threads and only posts work to the handler, never touching its fields.
     */
    private class BoardMessageCallback extends ICaasImCallback.Stub {
        @Override
        public void onBoardMessageReceived(String sender, int messageNum, Bundle data) {
            // A null bundle is dropped here, so onMessageReceived can read the bundle without a
            // null check.
            if (data != null) {
                obtainMessage(CMD_ON_MESSAGE_RECV, data).sendToTarget();
            }
        }

        @Override
        public void onBoardMessageSkipped(int reason, String sender, long msgSeq) {
            // Posts the blocked notice before the sequence update. The looper keeps that order, so
            // the listener runs before the skipped sequence is stored.
            HwMessageData message = new HwMessageData();
            message.setSender(sender);
            message.setMsgSeq(msgSeq);
            message.setMsgSkippedReason(reason);
            obtainMessage(CMD_ON_MESSAGE_SKIP, message).sendToTarget();
            Message seqMessage = obtainMessage(CMD_SET_CONFIG_LAST_MSG_SEQ);
            seqMessage.getData().putLong("message_seq", msgSeq);
            seqMessage.sendToTarget();
        }

        /**
         * The callbacks below are not used for board messages here and do nothing.
         */
        @Override
        public void onMessageReceived(String sender, Bundle data) {
        }

        @Override
        public void onFileSendInProgress(long msgId, String otherId, int sentLen, int totalLength) {
        }

        @Override
        public void onBoardMessageSendFailed(long msgSeq, int messageId, String otherId) {
        }

        @Override
        public void onBoardMessageSent(long msgSeq, int messageId, String otherId) {
        }

        @Override
        public void onMessageSendFailed(MessageParams params, int result) {
        }

        @Override
        public void onMessageSent(MessageParams params, int result) {
        }
    }
}
