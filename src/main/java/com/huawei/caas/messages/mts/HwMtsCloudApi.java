/*
 * Connects remote clients to the IM layer and the native USP MTS layer. init initializes UspHiMts
 * and creates the singleton, whose constructor attaches shared sent and received listeners to
 * HiImManager for four type values and installs MtsUspCallBack as the native callback; destroy
 * undoes this. IM events are broadcast to every registered ICaasMtsMessageCallback. When no
 * callback is registered, or one throws, a content-provider call is made so the client can bind
 * and register again. requestByJson builds a tokened UspMessage carrying the JSON and files an
 * MtsResponseCallback under a cookie with RestfulRspCallback; that callback broadcasts the outcome
 * to every ICaasMtsCloudCallback, tagged with the caller's callbackId.
 */
package com.huawei.caas.messages.mts;

import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.caas.messages.im.HiImManager;
import com.huawei.usp.UspHiMts;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.util.Calendar;

/**
 * 华为MTS Cloud服务类
 *
 */
public class HwMtsCloudApi {
    /**
     * 默认事件
     */
    private static final int DEFAULT_EVENT = -1;

    /**
     * 处理http请求成功
     */
    public static final int HTTP_REQUEST_SUCESS = 20000;

    private static final int INVALID_UOBJ_ID = 0; /* 资源分配API，返回的uobjId为0代表异常 */

    private static final String LOG_TAG = "HwMtsCloudApi";

    /**
     * Null until an init succeeds and again after destroy. getInstance returns null during those
     * periods.
     */
    private static volatile HwMtsCloudApi sInstance = null;

    /**
     * RemoteCallbackList drops an entry automatically when its process dies. Each entry is stored
     * with the caller's uid as its cookie.
     */
    private RemoteCallbackList<ICaasMtsCloudCallback> mRemoteCallbacks =
        new RemoteCallbackList<ICaasMtsCloudCallback>();

    private RemoteCallbackList<ICaasMtsMessageCallback> mRemoteMessageCallbacks =
        new RemoteCallbackList<>();

    // 配置信息URI
    private final Uri LAUNCHER_CONTEN_TPROVIDER_URI =
        Uri.parse("content://com.huawei.meetime.messages");

    /**
     * Used as both the method name and the argument of the provider call in bindService.
     */
    private final String DEFAULT_METHOD = "default";

    private HiImApi.OnNewMessageSentListener mNewMsgSentListener = new HiImApi.OnNewMessageSentListener() {
        @Override
        public void onMessageSent(final MessageParams message, final int result) {
            // beginBroadcast snapshots the list and returns its size. It must be paired with the
            // finishBroadcast at the end, and nothing between them may return early.
            int mRemoteCallbackNum = mRemoteMessageCallbacks.beginBroadcast();
            long msgSeq = -1;
            if (message != null) {
                msgSeq = message.getMsgSeq();
            } else {
                UspLog.e(LOG_TAG, " onMessageSent params is null");
            }
            // With no registered clients the event is not delivered anywhere; the provider call
            // only asks the client side to come back and register.
            if (mRemoteCallbackNum == 0) {
                bindService();
            }
            UspLog.d(LOG_TAG, " onMessageSent msgSeq " + msgSeq + " num " + mRemoteCallbackNum);
            // Walks the snapshot indices downward; with 3 callbacks it calls items 2, 1 and 0.
            while (mRemoteCallbackNum != 0) {
                mRemoteCallbackNum--;
                try {
                    mRemoteMessageCallbacks.getBroadcastItem(mRemoteCallbackNum)
                        .onMessageSent(message, result);
                } catch (RemoteException e) {
                    // A failing client triggers a rebind, but the loop continues, so the remaining
                    // clients are still notified.
                    bindService();
                    UspLog.e(LOG_TAG, "Remote exception happened onMessageSent.");
                }
            }
            mRemoteMessageCallbacks.finishBroadcast();
        }

        // Upload progress is not forwarded to clients.
        @Override
        public void onFileSendInProgress(final long msgSeq, final String fileKey, final int uploadPercent,
            final int writePercent) {
        }

        @Override
        public void onMessageSendFailed(final MessageParams message, final int result) {
            int remoteCallbackNum = mRemoteMessageCallbacks.beginBroadcast();
            // The -1 default only feeds the log line; a null message is still passed on to every
            // client.
            long msgId = -1;
            if (message != null) {
                msgId = message.getMsgId();
            } else {
                UspLog.e(LOG_TAG, " onMessageSendFailed params is null");
            }
            if (remoteCallbackNum == 0) {
                bindService();
            }
            UspLog.d(LOG_TAG, " onMessageSendFailed msgId " + msgId + " num " + remoteCallbackNum + " response " + result);
            while (remoteCallbackNum != 0) {
                remoteCallbackNum--;
                try {
                    mRemoteMessageCallbacks.getBroadcastItem(remoteCallbackNum)
                        .onMessageSendFailed(message, result);
                } catch (RemoteException e) {
                    bindService();
                    UspLog.e(LOG_TAG, "Remote exception happened onMessageSendFailed.");
                }
            }
            mRemoteMessageCallbacks.finishBroadcast();
        }
    };

    private HiImApi.OnNewMessageReceivedListener mNewMsgReceiveListener = new HiImApi.OnNewMessageReceivedListener() {
        @Override
        public void onMessageReceived(String sessionId, Bundle message) {
            int mRemoteCallbackNum = mRemoteMessageCallbacks.beginBroadcast();
            long msgSeq = -1;
            if (message != null) {
                // The sequence number is read from the Bundle key "message_seq", defaulting to -1,
                // and is used only in the log line.
                msgSeq = message.getLong("message_seq", -1);
            } else {
                UspLog.e(LOG_TAG, " onMtsMessageReceived data is null");
            }
            UspLog.d(LOG_TAG, " onMtsMessageReceived msgSeq " + msgSeq + " num " + mRemoteCallbackNum);
            if (mRemoteCallbackNum == 0) {
                bindService();
            }
            while (mRemoteCallbackNum != 0) {
                mRemoteCallbackNum--;
                try {
                    mRemoteMessageCallbacks.getBroadcastItem(mRemoteCallbackNum)
                        .onMessageReceived(sessionId, message);
                } catch (RemoteException e) {
                    bindService();
                    UspLog.e(LOG_TAG, "Remote exception happened onMessageReceived.");
                }
            }
            mRemoteMessageCallbacks.finishBroadcast();
        }
    };

    /**
     * 通过调用内容提供者重新拉起客户端服务，以便重新注册回调。
     */
    private void bindService() {
        UspLog.i(LOG_TAG, "caas mts binder service again");
        try {
            // Calls the provider at this authority, which may start its process.
            // ContentResolver.call throws IllegalArgumentException when no provider matches the
            // URI; that is logged and swallowed.
            HwCaasEngine.getContext()
                .getContentResolver()
                .call(LAUNCHER_CONTEN_TPROVIDER_URI, DEFAULT_METHOD, DEFAULT_METHOD, new Bundle());
        } catch (IllegalArgumentException e) {
            UspLog.e(LOG_TAG, "caas mts binder service fail, cannot find that uri");
        }
    }

    /**
     * 构造函数
     *
     * @param managerType 管理类型
     */
    private HwMtsCloudApi(final int managerType) {
        // Construction only wires the IM listeners and the native callback. The native layer must
        // already have been initialized by init.
        setCallBack(managerType);
    }

    /**
     * 析构函数
     */
    public static synchronized void destroy() {
        UspLog.i(LOG_TAG, "destroy HwMtsApi");
        // Deactivates the native layer and removes its callback before clearing the instance, so
        // the next init re-runs UspHiMts.initial and rewires everything.
        UspHiMts.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * 获取 HwMtsCloudApi 的实例
     *
     * @return 此实例
     */
    public static synchronized HwMtsCloudApi getInstance() {
        if (sInstance == null) {
            UspLog.e(LOG_TAG, "getInstance return null");
        }
        return sInstance;
    }

    /**
     * 初始化，并示意消息管理器类型
     *
     * @param managerType 管理类型
     * @return 此实例
     */
    public static HwMtsCloudApi init(final int managerType) {
        synchronized (HwMtsCloudApi.class) {
            if (sInstance == null) {
                UspLog.i(LOG_TAG, "HwMtsApi init.");
                // A nonzero result means failure. No instance is stored, so a later init tries
                // again.
                if (UspHiMts.initial() != 0) {
                    UspLog.e(LOG_TAG, "UspHiMts initial failed.");
                    return null;
                }

                sInstance = new HwMtsCloudApi(managerType);
            }

            return sInstance;
        }
    }

    /**
     * 处理注册信息
     *
     * @param callingUid 主叫方ID
     * @param callback 回调
     */
    public void handleRegistMtsCloudCallback(
        final int callingUid, final ICaasMtsCloudCallback callback) {
        UspLog.i(LOG_TAG, "handleRegistCallback, register new callback!");
        // check if callback is vaild
        if (callback == null) {
            UspLog.e(LOG_TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        // register this callback
        mRemoteCallbacks.register(callback, callingUid);
    }

    /**
     * 处理注册信息
     *
     * @param callingUid 主叫方ID
     * @param callback 回调
     */
    public void handleRegistMtsMessageCallback(
        final int callingUid, final ICaasMtsMessageCallback callback) {
        UspLog.i(LOG_TAG, "handleRegistMtsMessageCallback, register new callback!");
        // check if callback is vaild
        if (callback == null) {
            UspLog.e(LOG_TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        // register this callback
        mRemoteMessageCallbacks.register(callback, callingUid);
    }

    /**
     * 注销MTS云端请求回调实例
     *
     * @param callingUid 主叫方ID
     * @param callback 回调
     */
    public void handleUnRegistMtsCloudCallback(
        final int callingUid, final ICaasMtsCloudCallback callback) {
        UspLog.i(LOG_TAG, "handleUnRegistMtsCloudCallback, unregister new callback!");
        // check if callback is vaild
        if (callback == null) {
            UspLog.e(LOG_TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        // Removal matches the callback's binder; a callback that was never registered is simply
        // ignored.
        mRemoteCallbacks.unregister(callback);
    }

    /**
     * 注销MTS实例
     *
     * @param callingUid 主叫方ID
     * @param callback 回调
     */
    public void handleUnRegistMtsMessageCallback(
        final int callingUid, final ICaasMtsMessageCallback callback) {
        UspLog.i(LOG_TAG, "handleUnRegistMtsMessageCallback, unregister new callback!");
        // check if callback is vaild
        if (callback == null) {
            UspLog.e(LOG_TAG, "handleRegistCallback - invalid callback!");
            return;
        }
        mRemoteMessageCallbacks.unregister(callback);
    }

    private static void unsetCallBack() {
        // Uses the same solution id as setCallBack, so it removes exactly the callback installed
        // there.
        UspHiMts.unsetCallback(HwCaasEngine.getSolutionId());
    }

    private void setCallBack(final int managerType) {
        HwLogUtil.i(LOG_TAG, "Set listener to IM manager.", true);
        HiImManager imManager = HiImManager.get();
        if (imManager != null) {
            setCallBacksToImManager(imManager);
        } else {
            UspLog.i(LOG_TAG, "IM manager not exists, create it.");
            // When no IM manager exists yet, one is created with the given managerType, and the
            // listeners are attached to that new manager.
            HiImManager.init(HwCaasEngine.getContext(), managerType);
            setCallBacksToImManager(HiImManager.get());
        }
        MtsUspCallBack mtsCallback = new MtsUspCallBack();

        // Native USP responses, including the replies to requestByJson, are routed to this
        // callback.
        UspHiMts.setCallback(HwCaasEngine.getSolutionId(), mtsCallback);
    }

    private void setCallBacksToImManager(final HiImManager imManager) {
        // The same listener objects serve all four type values (5, 7, 11, 8), so clients cannot
        // tell from the callback which type produced an event.
        imManager.setOnMessageSentListener(5, mNewMsgSentListener);
        imManager.setOnMessageSentListener(7, mNewMsgSentListener);
        imManager.setOnMessageSentListener(11, mNewMsgSentListener);
        imManager.setOnMessageSentListener(8, mNewMsgSentListener);
        imManager.setOnMessageReceivedListener(5, mNewMsgReceiveListener);
        imManager.setOnMessageReceivedListener(7, mNewMsgReceiveListener);
        imManager.setOnMessageReceivedListener(11, mNewMsgReceiveListener);
        imManager.setOnMessageReceivedListener(8, mNewMsgReceiveListener);
    }

    /**
     * 启动请求
     *
     * @param callbackId 回复ID
     * @param requestData 请求数据
     * @param requestId 消息类型
     * @return 请求结果
     */
    public int requestByJson(final long callbackId, final String requestData, final int requestId) {
        // Check if msgType is vaild.
        if (!isValidMsgType(requestId)) {
            UspLog.e(LOG_TAG, "Param(msgType) is invalid.");
            // Only ids 0 to 6 are accepted. Any other id returns 1 without reserving a cookie.
            return 1;
        }

        MtsResponseCallback callback = new MtsResponseCallback(callbackId);

        // The cookie ties the eventual response to this request. It must be freed if no message
        // can be built, otherwise the reservation is never released.
        int cookie = CaasCookieManager.next();
        // No tokens are passed, so the message can only be built from a stored, unexpired
        // comToken.
        UspMessage uspMessage = createMsg(cookie, requestId, null, null);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return 1;
        }
        // Field 3 carries the caller's JSON unchanged.
        uspMessage.addString(3, requestData);
        RestfulRspCallback.addRequestCallback(cookie, callback);
        int eventCode = getEventCodeByMsgType(requestId);
        // The fault event depends on the request id; for example, requestId 5 maps to 94. The
        // value 162 matches the module id used in createMsg.
        RestfulRspCallback.addFaultEvent(cookie, 162, eventCode);
        // The send status is the return value. Success or failure of the request itself arrives
        // later through MtsResponseCallback.
        return uspMessage.send();
    }

    private int getEventCodeByMsgType(int requestId) {
        // Ids 0 to 4 map to 44 to 48, and 5 and 6 map to 94 and 95. The -1 default is never
        // reached from requestByJson, because it validates the id first.
        switch (requestId) {
            case 0:
                return 44;
            case 1:
                return 45;
            case 2:
                return 46;
            case 3:
                return 47;
            case 4:
                return 48;
            case 5:
                return 94;
            case 6:
                return 95;
            default:
                return DEFAULT_EVENT;
        }
    }

    private UspMessage createMsg(final int cookie, final int msgType, final String token,
        final String cachedToken) {
        String newToken = cachedToken;
        // A cached token is used first. Otherwise the stored comToken is decrypted, but only while
        // canUseComToken reports it unexpired.
        if (TextUtils.isEmpty(newToken) && canUseComToken()) {
            // 使用本地保存且未过期的comToken
            newToken = CaasSecurityManager.decrypt(SharedPreferencesUtils
                .getComToken(HwCaasEngine.getContext()));
        }
        String accessToken = token;
        // At least one token must exist. Returning null here leaves the cookie for the caller to
        // free.
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(newToken)) {
            UspLog.e(LOG_TAG, "createMsg: accessToken and comToken is null, return error.");
            return null;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int uobjId = UspHiMts.objAlloc(instanceId, cookie);
        // Native allocation failure; the caller frees the cookie.
        if (uobjId == INVALID_UOBJ_ID) {
            return null;
        }
        UspMessage uspMessage =
            new UspMessage(instanceId, 162, 0, uobjId, msgType);
        // The comToken takes priority and goes in field 5. The access token is used in field 4
        // only when there is no comToken.
        if (!TextUtils.isEmpty(newToken)) {
            uspMessage.addString(5, newToken);
        } else {
            uspMessage.addString(4, accessToken);
        }
        return uspMessage;
    }

    private boolean canUseComToken() {
        long comTokenExpiry = SharedPreferencesUtils.getComTokenExpiry(HwCaasEngine.getContext());
        // A stored expiry of 0 means none is stored. Otherwise the token is usable only while its
        // expiry lies in the future: with expiry equal to now plus 1000 ms, the difference 1000 >
        // 0 gives true.
        return (comTokenExpiry != 0)
            && ((comTokenExpiry - Calendar.getInstance().getTimeInMillis()) > 0);
    }

    private boolean isValidMsgType(final int msgType) {
        switch (msgType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    /**
     * 消息请求的回调类
     *
     */
    public class MtsResponseCallback implements IRequestCallback<String> {
        /**
         * Echoed back to every cloud callback, so clients can match each result to the request
         * they sent.
         */
        private long mCallbackId;

        MtsResponseCallback(long callbackId) {
            mCallbackId = callbackId;
        }

        /**
         * 请求消息的回调，失败
         *
         * @param error 错误码
         * @param result 请求结果
         */
        @Override
        public void onRequestFailure(int error, String result) {
            // Unlike the message listeners, no rebind is attempted here, whether there are no
            // clients or a client throws.
            int mRemoteCallbackNum = mRemoteCallbacks.beginBroadcast();
            while (mRemoteCallbackNum != 0) {
                mRemoteCallbackNum--;
                try {
                    mRemoteCallbacks.getBroadcastItem(mRemoteCallbackNum)
                        .onRequestFailure(mCallbackId, error, result);
                } catch (RemoteException e) {
                    UspLog.e(LOG_TAG, "Remote exception happened onRequestFailure.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }

        /**
         * 请求消息的回调，成功
         *
         * @param code 错误码
         * @param result 请求结果
         */
        @Override
        public void onRequestSuccess(int code, String result) {
            int mRemoteCallbackNum = mRemoteCallbacks.beginBroadcast();
            while (mRemoteCallbackNum != 0) {
                mRemoteCallbackNum--;
                try {
                    mRemoteCallbacks.getBroadcastItem(mRemoteCallbackNum)
                        .onRequestSuccess(mCallbackId, code, result);
                } catch (RemoteException e) {
                    UspLog.e(LOG_TAG, "Remote exception happened onRequestSuccess.");
                }
            }
            mRemoteCallbacks.finishBroadcast();
        }
    }
}
