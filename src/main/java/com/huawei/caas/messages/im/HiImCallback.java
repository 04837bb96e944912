package com.huawei.caas.messages.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.usp.UspCfg;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSysCb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results of the IM engine for the listeners of each service type: send failures and send acks,
 * the client message sequence (kept in preferences and pushed to the engine config 20/2), and the
 * receive queue kept by HiImMessageController.
 */
public class HiImCallback implements UspSysCb {
    private static final String LOG_TAG = "HiImCallback";
    private static final String CONFIG_PREFS_NAME = "HiImMsgConfig";
    private static final String CONFIG_MSG_SEQ = "msgSeq";
    private static final long MSG_SEQ = -1;
    private static final Object LOCK = new Object();
    private static volatile HiImCallback sInstance;

    private final Map<Integer, List<HiImApi.OnNewMessageSentListener>> mSentListenerMap =
        Collections.synchronizedMap(new HashMap<>());
    private final Context mContext;
    private final HiImMessageController mMsgController;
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
        UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 2, String.valueOf(clientMsgSeq));
    }

    public void storeMsgSeq(long msgSeq) {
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
        int reasonCode = uspMsg.getUint(12, 0);
        long clientMsgSeq = uspMsg.getUllong(8, MSG_SEQ);
        int operation = uspMsg.getUint(13, 1);
        if (operation == 8 || operation == 9) {
            return;
        }
        if (reasonCode == 0 || reasonCode == 2 || reasonCode == 3) {
            storeMsgSeq(clientMsgSeq);
            UspCfg.setString(HwCaasEngine.getInitialInstanceId(), 20, 2, String.valueOf(clientMsgSeq));
        }
    }

    /**
     * A message from the engine: its fields go into a bundle that the controller delivers in
     * sequence order to the listeners of its service type.
     */
    @Override
    public int onRecvMsg(UspMessage uspMsg) {
        if (uspMsg == null) {
            return -1;
        }
        Bundle data = new Bundle();
        data.putLong("message_seq", uspMsg.getUllong(8, MSG_SEQ));
        data.putInt("message_service_type", uspMsg.getUint(4, 0));
        data.putInt("message_type", uspMsg.getUint(5, 1));
        data.putString("message_content", uspMsg.getString(6));
        data.putLong("message_time", uspMsg.getUllong(9, 0));
        data.putString("global_message_id", uspMsg.getString(10));
        mMsgController.addMessageInSequence(data, uspMsg);
        handleMsgSeq(uspMsg);
        return 0;
    }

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
        List<HiImApi.OnNewMessageSentListener> listeners = mSentListenerMap.get(serviceType);
        if (listeners == null) {
            listeners = new ArrayList<>();
            mSentListenerMap.put(serviceType, listeners);
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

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
     * Short form used by revoke: the option type tells the listeners what failed.
     */
    public void reportMessageSendFailed(long msgId, int optionType, String globalMsgId) {
        reportMessageSendFailed(msgId, 4, optionType, 0, 10000001, globalMsgId, 0L);
    }

    /**
     * The cloud saved a message (MSG_SAVE_ACK): the senders learn it was sent at msgTime.
     */
    public void reportSendStatusByNotifyAck(String globalMsgId, long msgTime) {
        MessageParams params = new MessageParams();
        params.setGlobalMsgId(globalMsgId);
        params.setMsgTime(msgTime);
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
        return mContext.getSharedPreferences(CONFIG_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
