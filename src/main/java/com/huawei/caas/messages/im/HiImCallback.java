/*
 * Acts as the engine's system callback. onRecvMsg splits incoming engine messages into send
 * results and received messages. reportMessageSent turns send results into MessageParams for the
 * sent listeners, while received messages are flattened into a Bundle of named fields for the
 * board listener or HiImMessageController. After each received message, handleMsgSeq may store its
 * sequence and push it to engine config, and initMsgSeq pushes the stored value back. Sent
 * listeners are kept per service type in a synchronized map of copy-on-write lists, while service
 * type 4 uses a single pair of board listeners. One instance is shared, created with the first
 * context given.
 */
package com.huawei.caas.messages.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.usp.UspBundle;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspHiImSend;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Results of the IM engine for the listeners of each service type: send failures and send acks,
 * the client message sequence (kept in preferences and pushed to the engine config 20/2), and the
 * receive queue kept by HiImMessageController.
 */
public class HiImCallback implements UspSysCb {
    private static final String LOG_TAG = "HiImCallback";
    private static final String CONFIG_PREFS_NAME = "HiImMsgConfig";
    private static final String CONFIG_MSG_SEQ = "msgSeq";
    /**
     * Default sequence when none is stored yet or the message has no tag 8.
     */
    private static final long MSG_SEQ = -1;
    private static final Object LOCK = new Object();
    /**
     * Created once under LOCK; the context passed on later getInstance calls is ignored.
     */
    private static volatile HiImCallback sInstance;

    /**
     * Each compound update locks the map itself; the copy-on-write lists let callbacks run while
     * listeners are added.
     */
    private final Map<Integer, List<HiImApi.OnNewMessageSentListener>> mSentListenerMap =
        Collections.synchronizedMap(new HashMap<>());
    private final Context mContext;
    private final HiImMessageController mMsgController;
    /**
     * A single slot each: a later setter replaces the earlier board listener.
     */
    private HiImApi.OnMessageSentListener mBoardSentListener;
    private HiImApi.OnMessageReceivedListener mBoardReceivedListener;

    private HiImCallback(Context context) {
        mContext = context;
        mMsgController = new HiImMessageController(context);
    }

    public static HiImCallback getInstance(Context context) {
        synchronized (LOCK) {
            if (sInstance == null) {
                sInstance = new HiImCallback(context);
            }
            return sInstance;
        }
    }

    public void initMsgSeq() {
        long clientMsgSeq = getPreferences().getLong(CONFIG_MSG_SEQ, MSG_SEQ);
        UspLog.d(LOG_TAG, "initMsgSeq, clientMsgSeq: " + clientMsgSeq);
        // Pushes the stored sequence to engine config group 20, item 2, as a decimal string, or
        // "-1" when none was stored.
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 2, String.valueOf(clientMsgSeq));
    }

    public void storeMsgSeq(long msgSeq) {
        // apply writes asynchronously, so a read straight afterwards in this process already sees
        // the value, but the disk write may still be pending.
        getPreferences().edit().putLong(CONFIG_MSG_SEQ, msgSeq).apply();
    }

    /**
     * Keeps the sequence of a received message when the engine accepted it (reason 0, 2 or 3);
     * operations 8 and 9 never move the sequence.
     */
    public void handleMsgSeq(UspMessage uspMsg) {
        if (uspMsg == null) {
            return;
        }
        // A missing tag 12 reads as 0, which counts as accepted below; a missing tag 13 reads as
        // operation 1.
        int reasonCode = uspMsg.getUint(12, 0);
        long clientMsgSeq = uspMsg.getUllong(8, MSG_SEQ);
        int operation = uspMsg.getUint(13, 1);
        if (operation == 8 || operation == 9) {
            return;
        }
        // Example: reason 2 with sequence 57 stores 57 and sets the config to "57"; reason 1
        // changes nothing.
        if (reasonCode == 0 || reasonCode == 2 || reasonCode == 3) {
            storeMsgSeq(clientMsgSeq);
            UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 2, String.valueOf(clientMsgSeq));
        }
    }

    /**
     * A message from the engine: a send result goes to the senders; a received message's fields go
     * into a bundle, which the board listener gets for service type 4 and the controller delivers
     * in sequence order to the listeners of the other types.
     */
    @Override
    public int onRecvMsg(UspMessage uspMsg) {
        if (uspMsg == null) {
            return -1;
        }
        // A send result is recognised by its source process and message type; it gets no sequence
        // handling.
        if (uspMsg.getSrcPid() == UspHiImSend.PID && uspMsg.getMsg() == UspHiImSend.MSG_SEND_RESULT) {
            reportMessageSent(uspMsg);
            return 0;
        }
        Bundle data = new Bundle();
        // These keys are the names that receivers read, so message_operation_ype and the others
        // must be used exactly as written here.
        data.putLong("message_seq", uspMsg.getUllong(8, MSG_SEQ));
        data.putInt("message_service_type", uspMsg.getUint(4, 0));
        data.putInt("message_content_type", uspMsg.getUint(5, 1));
        data.putInt("message_operation_ype", uspMsg.getUint(13, 1));
        data.putString("message_content", uspMsg.getString(6));
        putMediaContents(data, uspMsg);
        data.putLong("message_time", uspMsg.getUllong(9, 0));
        data.putString("global_message_id", uspMsg.getString(10));
        data.putString("message_from_com_id", uspMsg.getString(1));
        data.putString("message_to_com_id", uspMsg.getString(3));
        data.putInt("message_from_device_type", uspMsg.getUint(14, 0));
        data.putInt("message_to_device_type", uspMsg.getUint(15, 0));
        data.putString("message_caller_account_id", uspMsg.getString(22));
        data.putString("message_caller_phone_number", uspMsg.getString(23));
        data.putString("message_callee_account_id", uspMsg.getString(28));
        data.putString("message_callee_phone_number", uspMsg.getString(29));
        data.putInt("message_user_reply_choice", uspMsg.getUint(36, 0));
        data.putInt("fts_p2p_bigfile_id", uspMsg.getUint(37, 0));
        data.putString("message_extra_msg", uspMsg.getString(43));
        // A fragment of a long message (38 = 2, as HiImManager sends it): FragmentReceiver joins the pieces.
        if (uspMsg.getUint(38, 0) == 2) {
            data.putString("fragment_source_msg_id", uspMsg.getString(42));
            data.putInt("fragment_file_size", uspMsg.getUint(39, 0));
            // A missing offset reads as -1, unlike the other fragment fields, which read as 0.
            data.putInt("fragment_offset", uspMsg.getUint(40, -1));
            data.putInt("fragment_size", uspMsg.getUint(41, 0));
        }
        // Service type 4 goes to the board listener with the sender as its first argument and a
        // count of 1. When no board listener is set, a type 4 message goes to the controller like
        // the others.
        if (data.getInt("message_service_type") == 4 && mBoardReceivedListener != null) {
            mBoardReceivedListener.onMessageReceived(data.getString("message_from_com_id"), 1, data);
        } else {
            mMsgController.addMessageInSequence(data, uspMsg);
        }
        // Runs for both branches, so a board message can also move the stored sequence.
        handleMsgSeq(uspMsg);
        return 0;
    }

    /**
     * The files of a received message (engine list 25, counted by 26) as the MTS receiver reads
     * them: message_mediacontent_list_<i> up to message_mediacontent_count.
     */
    private static void putMediaContents(Bundle data, UspMessage uspMsg) {
        // count is both the index of the current bundle and, at the end, the number copied.
        // Example: tag 26 set to 3 with only two bundles present gives keys _0 and _1 and a count
        // of 2.
        int count = 0;
        for (UspBundle file = uspMsg.getBundle(25, 0); count < uspMsg.getUint(26, 0) && file != null;
            file = uspMsg.getBundle(25, ++count)) {
            Bundle content = new Bundle();
            content.putString("file_url", file.getString(101));
            content.putString("file_name", file.getString(102));
            content.putLong("file_size", file.getUllong(103, 0));
            content.putInt("file_duration", file.getUint(104, 0));
            content.putString("file_sound_wave", file.getString(105));
            content.putString("file_note", file.getString(106));
            content.putInt("file_width", file.getUint(107, 0));
            content.putInt("file_height", file.getUint(108, 0));
            content.putString("file_thumb_url", file.getString(109));
            content.putInt("file_thumb_width", file.getUint(110, 0));
            content.putInt("file_thumb_height", file.getUint(111, 0));
            content.putString("file_aes_key", file.getString(114));
            content.putInt("file_sub_index", file.getUint(115, 0));
            content.putInt("file_display_index", file.getUint(116, 0));
            content.putInt("file_media_type", file.getUint(117, 0));
            content.putInt("share_file_type", file.getUint(118, 0));
            content.putString("file_thumb_name", file.getString(119));
            content.putString("real_sent_hash", file.getString(120));
            data.putBundle("message_mediacontent_list_" + count, content);
        }
        data.putInt("message_mediacontent_count", count);
        // A missing split tag reads as 1.
        data.putInt("message_split_media_tag", uspMsg.getUint(45, 1));
    }

    /**
     * The engine sent a message: the board listener (service type 4) or the listeners of its
     * service type learn its local id, global id and time.
     */
    private void reportMessageSent(UspMessage uspMsg) {
        // A send result uses other tags than a received message: service type in 17 and content
        // type in 7, not 4 and 5.
        long msgId = uspMsg.getUllong(2, 0);
        int serviceType = uspMsg.getUint(17, 0);
        int contentType = uspMsg.getUint(7, 1);
        String globalMsgId = uspMsg.getString(10);
        // The board listener gets the local id, content type and global id, and the per-type
        // listeners are skipped.
        if (serviceType == 4) {
            if (mBoardSentListener != null) {
                mBoardSentListener.onMessageSent(msgId, contentType, globalMsgId);
            }
            return;
        }
        MessageParams params = new MessageParams();
        params.setMsgId(msgId);
        params.setMsgServiceType(serviceType);
        params.setMsgOptionType(uspMsg.getUint(16, 1));
        params.setMsgContentType(contentType);
        params.setGlobalMsgId(globalMsgId);
        params.setProcessId(uspMsg.getUllong(46, 0));
        params.setMsgTime(uspMsg.getUllong(9, 0));
        List<HiImApi.OnNewMessageSentListener> listeners = mSentListenerMap.get(serviceType);
        if (listeners != null) {
            // Iterates a copy, so a listener that registers another one during the callback does
            // not change this pass.
            for (HiImApi.OnNewMessageSentListener listener : new ArrayList<>(listeners)) {
                listener.onMessageSent(params, uspMsg.getUint(11, 0));
            }
        }
    }

    /**
     * Passes the stored sequence to the controller that keeps the receive queue.
     */
    public void onMsgInsertToDb(long msgSeq) {
        mMsgController.msgInsertedFinish(msgSeq);
    }

    public void beginMessageController() {
        mMsgController.enbaleMessageController();
    }

    public void stopMessageController() {
        mMsgController.resetMessageController();
    }

    public void triggerQueue() {
        mMsgController.triggerToKeepInSequence();
    }

    public String getUserId() {
        return SharedPreferencesUtils.getAccountId(mContext);
    }

    public String getlastUserId() {
        return SharedPreferencesUtils.getLastAccountId(mContext);
    }

    public void setOnMessageSentListener(HiImApi.OnMessageSentListener listener) {
        mBoardSentListener = listener;
    }

    public void setOnMessageReceivedListener(HiImApi.OnMessageReceivedListener listener) {
        mBoardReceivedListener = listener;
    }

    public void setOnMessageSentListener(Integer serviceType, HiImApi.OnNewMessageSentListener listener) {
        synchronized (mSentListenerMap) {
            List<HiImApi.OnNewMessageSentListener> listeners = mSentListenerMap.get(serviceType);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                mSentListenerMap.put(serviceType, listeners);
            }
            // The same listener object added twice under one type is kept once.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Replaces the single board listener whatever the service type, and tells the controller which
     * type that listener serves.
     */
    public void setOnMessageReceivedListener(Integer serviceType, HiImApi.OnMessageReceivedListener listener) {
        mBoardReceivedListener = listener;
        mMsgController.setOnMessageReceivedServiceType(serviceType);
    }

    public void setOnMessageReceivedListener(Integer serviceType, HiImApi.OnNewMessageReceivedListener listener) {
        mMsgController.setOnMessageReceivedListener(serviceType, listener);
    }

    /**
     * Tells the listeners of the message's service type that it was not sent.
     */
    public void reportMessageSendFailed(long msgId, int serviceType, int optionType, int contentType,
        int errorCode, String globalMsgId, long processId) {
        UspLog.w(LOG_TAG, "reportMessageSendFailed, msgId: " + msgId + ", error: " + errorCode);
        // The board listener learns only the local id and content type; errorCode, option type and
        // process id are only logged or dropped.
        if (serviceType == 4) {
            if (mBoardSentListener != null) {
                mBoardSentListener.onMessageSendFailed(msgId, contentType, null);
            }
            return;
        }
        MessageParams params = new MessageParams();
        params.setMsgId(msgId);
        params.setMsgServiceType(serviceType);
        params.setMsgOptionType(optionType);
        params.setMsgContentType(contentType);
        params.setGlobalMsgId(globalMsgId);
        params.setProcessId(processId);
        notifySendFailed(serviceType, params, errorCode);
    }

    /**
     * Short form used by revoke: the option type tells the listeners what failed. The service type
     * is not known, so the board listener and every listener of the other types learn it.
     */
    public void reportMessageSendFailed(long msgId, int optionType, String globalMsgId) {
        // The first call reaches only the board listener, with content type 0. Then every per-type
        // listener learns the failure, each once even if it is registered under several types, in
        // registration order, with error 10000001.
        reportMessageSendFailed(msgId, 4, optionType, 0, 10000001, globalMsgId, 0L);
        MessageParams params = new MessageParams();
        params.setMsgId(msgId);
        params.setMsgOptionType(optionType);
        params.setGlobalMsgId(globalMsgId);
        Set<HiImApi.OnNewMessageSentListener> all = new LinkedHashSet<>();
        synchronized (mSentListenerMap) {
            for (List<HiImApi.OnNewMessageSentListener> listeners : mSentListenerMap.values()) {
                all.addAll(listeners);
            }
        }
        for (HiImApi.OnNewMessageSentListener listener : all) {
            listener.onMessageSendFailed(params, 10000001);
        }
    }

    /**
     * The cloud saved a message (MSG_SAVE_ACK): the senders learn it was sent at msgTime.
     */
    public void reportSendStatusByNotifyAck(String globalMsgId, long msgTime) {
        MessageParams params = new MessageParams();
        params.setGlobalMsgId(globalMsgId);
        params.setMsgTime(msgTime);
        // The lists are copied under the lock and called outside it, so a listener can register
        // others without deadlock; the board listener is not told.
        List<List<HiImApi.OnNewMessageSentListener>> all;
        synchronized (mSentListenerMap) {
            all = new ArrayList<>(mSentListenerMap.values());
        }
        for (List<HiImApi.OnNewMessageSentListener> listeners : all) {
            for (HiImApi.OnNewMessageSentListener listener : new ArrayList<>(listeners)) {
                listener.onMessageSent(params, 0);
            }
        }
    }

    private void notifySendFailed(int serviceType, MessageParams params, int errorCode) {
        // synchronizedMap.get is atomic on its own; the list it returns is copied before
        // iteration.
        List<HiImApi.OnNewMessageSentListener> listeners = mSentListenerMap.get(serviceType);
        if (listeners == null) {
            UspLog.w(LOG_TAG, "reportMessageSendFailed, no listener for " + serviceType);
            return;
        }
        for (HiImApi.OnNewMessageSentListener listener : new ArrayList<>(listeners)) {
            listener.onMessageSendFailed(params, errorCode);
        }
    }

    private SharedPreferences getPreferences() {
        // MODE_PRIVATE keeps the stored sequence readable only by this app.
        return mContext.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
