/*
 * Exposes the IM service to other processes as a binder stub. Most stub methods record the
 * caller's uid and post the real work to CaasImServiceImpl on a main-looper handler, so the remote
 * call returns at once and posted requests run one at a time in posting order. getMessageConfig,
 * getClientKeyGroup, getCloudPubKeyMap, setSyncMessageMode and getServerCurrentTime instead run on
 * the binder thread and return their value in the reply. The lazily created singleton owns the one
 * handler that every stub posts to.
 */
package com.huawei.caas.messages.im;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.login.HwLoginApi;
import com.huawei.caas.messages.aidl.im.ICaasImCallback;
import com.huawei.caas.messages.aidl.im.ICaasImService;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.usp.UspLog;

import java.util.Map;

/**
 * IM SDK Service
 *
 */
public class CaasImService {
    private static final String TAG = CaasImService.class.getSimpleName();
    /**
     * Delay in milliseconds (3000, that is 3 s) before triggerQueue runs after a registration that
     * asks to load messages.
     */
    private static final int DELAY_TIME_TRIGGER_MSG = 3000;
    /**
     * volatile, together with the double-checked lock in getInstance, so other threads never see a
     * partly built instance.
     */
    private static volatile CaasImService sInstance;
    /**
     * Bound to the main looper, so every posted handle call runs on the main thread, whichever
     * binder thread received it.
     */
    private final Handler mHandler;

    private CaasImService() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static CaasImService getInstance() {
        if (sInstance == null) {
            synchronized (CaasImService.class) {
                if (sInstance == null) {
                    sInstance = new CaasImService();
                }
            }
        }
        return sInstance;
    }

    /**
     * Each call builds a new stub, but all stubs share mHandler, so their posted requests run in
     * one queue.
     */
    public IBinder getBinder() {
        return new ICaasImService.Stub() {
            @Override
            public String getMessageConfig() {
                UspLog.d(TAG, "remote call getMessageConfig");
                Binder.getCallingUid();
                // Read on the binder thread so the stored config can be returned in the reply.
                String config = SharedPreferencesUtils.getMeetimeMessageConfig(HwCaasEngine.getContext());
                UspLog.d(TAG, "message config: " + config);
                return config;
            }

            @Override
            public void init(int sdkVersion) {
                UspLog.d(TAG, "remote call init");
                // The uid is read here on the binder thread because, inside the posted lambda on
                // the main thread, getCallingUid would return this process's own uid rather than
                // the remote caller's. The other posting methods follow the same pattern.
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleInit(senderUid, sdkVersion));
            }

            @Override
            public void registerCallback(ICaasImCallback callback, boolean loadMsg) {
                final int senderUid = getCallingUid();
                // Registration is posted before the delayed trigger on the same handler, so the
                // callback is already registered when triggerQueue runs 3 s later.
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleRegistCallback(senderUid, callback));
                UspLog.d(TAG, "remote call registerCallback triggerQueue " + loadMsg);
                if (loadMsg) {
                    mHandler.postDelayed(() -> {
                        HwLogUtil.i(TAG, "remote call registerCallback triggerQueue delay 3s", true);
                        HiImCallback.getInstance(HwCaasEngine.getContext()).triggerQueue();
                    }, DELAY_TIME_TRIGGER_MSG);
                }
            }

            @Override
            public void unRegisterCallback(ICaasImCallback callback) {
                UspLog.d(TAG, "remote call unRegisterCallback");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleUnRegistCallback(senderUid, callback));
            }

            @Override
            public void registerBoardMsgCallback(ICaasImCallback callback) {
                UspLog.d(TAG, "remote call registerBoardMsgCallback");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleRegistBoardMsgCallback(senderUid, callback));
            }

            @Override
            public void unRegisterBoardMsgCallback(ICaasImCallback callback) {
                UspLog.d(TAG, "remote call unRegisterBoardMsgCallback");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleUnRegistBoardMsgCallback(senderUid, callback));
            }

            @Override
            public String[] getClientKeyGroup() {
                UspLog.i(TAG, "remote call getClientKeyGroup");
                // Answered directly on the binder thread so the result can be returned; no caller
                // uid is passed on.
                return CaasImServiceImpl.getInstance().getClientKeyGroup();
            }

            @Override
            public Map<Integer, String> getCloudPubKeyMap(boolean isRefresh) {
                UspLog.i(TAG, "remote call getCloudPubKeyMap");
                // Also synchronous; isRefresh is passed through unchanged.
                return CaasImServiceImpl.getInstance().getCloudPubKeyMap(isRefresh);
            }

            @Override
            public void sendMessage(long requestId, String msgType, MessageParams msg) {
                UspLog.d(TAG, "remote call sendMessage");
                final int senderUid = getCallingUid();
                // The call returns before the handler runs, so no send result reaches the caller
                // through this method.
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSendMessage(senderUid, requestId, msgType, msg));
            }

            @Override
            public void setMessageDelivered(long requestId, String msgType, MessageParams msg) {
                UspLog.d(TAG, "remote call setMessageDelivered");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSetMessageDelivered(senderUid, requestId, msgType, msg));
            }

            @Override
            public void setMessageDisplayed(long requestId, String msgType, MessageParams msg) {
                UspLog.d(TAG, "remote call setMessageDisplayed.");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSetMessageDisplayed(senderUid, requestId, msgType, msg));
            }

            @Override
            public void setMessageDisplayedByGlobalId(long msgId, String recipient, final int deviceType, String globalMsgId, long seq) {
                UspLog.d(TAG, "remote call setMessageDisplayed");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance()
                        .handleSetMessageDisplayed(senderUid, msgId, recipient, deviceType, globalMsgId, seq));
            }

            @Override
            public void setMessageRead(long requestId, String msgType, MessageParams msg) {
                UspLog.d(TAG, "remote call setMessageRead");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSetMessageRead(senderUid, requestId, msgType, msg));
            }

            @Override
            public void setCfgStorageRootDir(String storageRootDir) {
                UspLog.d(TAG, "remote call setCfgStorageRootDir");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSetCfgStorageRootDir(senderUid, storageRootDir));
            }

            @Override
            public void setCfgClientMsgSeq(long seq) {
                UspLog.d(TAG, "remote call registerCallback");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSetCfgClientMsgSeq(senderUid, seq));
            }

            @Override
            public void setRequestDeliveryStatus(int statusLevelValue) {
                UspLog.d(TAG, "remote call setRequestDeliveryStatus");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSetRequestDeliveryStatus(senderUid, statusLevelValue));
            }

            @Override
            public boolean setSyncMessageMode(final int syncMode) {
                UspLog.i(TAG, "remote call setSyncMessageMode");
                // Runs on the binder thread and returns the handler's boolean to the caller; no
                // uid is passed.
                return CaasImServiceImpl.getInstance().handleSetSyncMessageMode(syncMode);
            }

            @Override
            public void setRequestDisplayStatus(int statusLevelValue) {
                UspLog.d(TAG, "remote call setRequestDisplayStatus");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSetRequestDisplayStatus(senderUid, statusLevelValue));
            }

            @Override
            public void revokeMessage(long requestId, String msgType, MessageParams msg) {
                UspLog.d(TAG, "remote call revokeMessage");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleRevokeMessage(senderUid, requestId, msgType, msg));
            }

            @Override
            public void sendVoice(long requestId, String msgType, MessageParams msg) {
                UspLog.d(TAG, "remote call sendVoice");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSendVoice(senderUid, requestId, msgType, msg));
            }

            @Override
            public void sendComposingState(String number, int sceneType, int msgType, boolean isSilent) {
                UspLog.d(TAG, "remote call sendComposingState");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance()
                        .handleSendComposingState(senderUid, number, sceneType, msgType, isSilent));
            }

            @Override
            public void syncMessage() {
                UspLog.d(TAG, "remote call syncMessage");
                final int senderUid = getCallingUid();
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSyncMessage(senderUid));
            }

            @Override
            public void sendUserChoice(int msgType, int ssid, MessageParams msg) {
                UspLog.d(TAG, "remote call sendUserChoice");
                Binder.getCallingUid();
                // Unlike most posted calls, no caller uid reaches handleSendUserChoice.
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSendUserChoice(msgType, ssid, msg));
            }

            @Override
            public void notifyMsgInsertDb(long rowId) {
                UspLog.d(TAG, "remote call notifyMsgInsertDb");
                Binder.getCallingUid();
                // Only the row id is forwarded; the static notifyMsgInsertDb runs on the main
                // thread.
                mHandler.post(() -> {
                    CaasImServiceImpl.getInstance();
                    CaasImServiceImpl.notifyMsgInsertDb(rowId);
                });
            }

            @Override
            public void sendComposingStateWithParams(String conversationId, boolean isSilent, MessageParams msg) {
                UspLog.d(TAG, "remote call sendComposingState with message param");
                final int senderUid = getCallingUid();
                // Uses the overload of handleSendComposingState keyed by conversation id and
                // MessageParams rather than by number and scene type.
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSendComposingState(senderUid, conversationId, isSilent, msg));
            }

            @Override
            public void sendNotifyToCloud(MessageParams meetimeMessage) {
                UspLog.d(TAG, "remote call sendNotifyToCloud");
                // No caller uid is recorded or passed for this request.
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleSendNotifyToCloud(meetimeMessage));
            }

            @Override
            public void revokeMessageByGlobalId(long msgId, String recipient, int deviceType, String globalMsgId) {
                UspLog.d(TAG, "remote call revokeMessage.");
                final int senderUid = getCallingUid();
                // Goes to the overload of handleRevokeMessage that takes message and global ids
                // instead of MessageParams.
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleRevokeMessage(senderUid, msgId, recipient, deviceType, globalMsgId));
            }

            @Override
            public long getServerCurrentTime() {
                UspLog.d(TAG, "get current server time.");
                // Answered synchronously from the login API's server clock; nothing is posted to
                // the handler.
                long serverCurrentTime = HwLoginApi.getServerNowTime();
                UspLog.d(TAG, "server current time is " + serverCurrentTime);
                return serverCurrentTime;
            }

            @Override
            public void enableMessageController(boolean enable) {
                UspLog.d(TAG, "remote call enableMessageController");
                // The flag alone is posted, with no caller uid.
                mHandler.post(() -> CaasImServiceImpl.getInstance().handleEnableMessageController(enable));
            }
        };
    }
}
