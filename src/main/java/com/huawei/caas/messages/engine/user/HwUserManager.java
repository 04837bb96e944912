/*
 * Bridges request and response calls onto the engine's asynchronous message interface. request
 * serialises the entity and makes sure init has installed onRecvMsg as the engine callback. It
 * then takes a cookie and an engine object bound to that cookie, and records a PendingRequest
 * under the cookie before sending. When the engine answers, onRecvMsg treats the reply's
 * destination resource id as the cookie, removes the pending entry, frees the cookie and lets the
 * entry parse and deliver the result. The pending map and the receiver are static and shared
 * across threads; replies with no pending entry go to the receiver instead.
 */
package com.huawei.caas.messages.engine.user;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.caas.messages.aidl.user.ICaasUserMsgCallback;
import com.huawei.caas.messages.aidl.user.common.HwUserUtils;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.usp.UspHiUser;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the user requests of CaasUserServiceImpl to the engine's user module: the request entity
 * goes as JSON (tag 3) in a message whose type is the operation; the reply (tag 1 result code,
 * tag 3 body) is parsed into the response type given with the request and handed to the callback
 * registered under the message's cookie. A message that answers no request goes to the receiver
 * of new messages. Each request returns 0 when sent and 1 when it could not be.
 */
public final class HwUserManager {
    /**
     * Operation codes passed as the type of request, where each becomes the message type of the
     * outgoing message. A message that answers no request is reported under its own type as a
     * decimal string, for example 8 as "8".
     */
    public static final int TYPE_CONTACTS_USER_INFO_QUERY = 0;
    public static final int TYPE_LOCAL_USER_INFO_QUERY = 1;
    public static final int TYPE_CUSTOM_EMOTICON_QUERY = 2;
    public static final int TYPE_CUSTOM_EMOTICON_DELETE = 3;
    public static final int TYPE_CUSTOM_EMOTICON_ADD = 4;
    public static final int TYPE_USER_IMAGE_UPDATE = 5;
    public static final int TYPE_OFFICIAL_ACCOUNT_INFO = 6;
    public static final int TYPE_OFFICIAL_ACCOUNTS = 7;
    public static final int TYPE_USER_INFO_NOTIFY = 8;
    public static final int TYPE_OFFICIAL_ACCOUNT_FOLLOW = 9;
    public static final int TYPE_OFFICIAL_ACCOUNT_BIND_STATUS = 10;
    public static final int TYPE_OFFICIAL_ACCOUNT_BIND = 11;
    public static final int TYPE_OFFICIAL_ACCOUNT_SEARCH = 12;
    public static final int TYPE_REPORT_UPLOAD_IMAGE = 13;
    public static final int TYPE_EXPRESS_BIND_PHONE = 14;
    public static final int TYPE_APPLY_PHONE_NUMBER = 15;
    public static final int TYPE_ANSWER_PHONE_NUMBER = 16;
    public static final int TYPE_DOWNLOAD_RESOURCE_FILE = 17;
    public static final int TYPE_EXIST_PHONE_NUMBER = 18;
    public static final int TYPE_OFFICIAL_ACCOUNT_NOTIFY = 19;
    public static final int TYPE_DEVICE_ACCOUNT_MENU = 20;
    public static final int TYPE_OFFICIAL_ACCOUNT_MENU_INFO = 21;
    public static final int TYPE_QUERY_BIND_PHONE = 22;
    public static final int TYPE_EXPRESS_BLOCK = 23;
    public static final int TYPE_REPORT_FILE_MERGE_NOTIFY = 24;
    public static final int TYPE_REPORT_VIOLATIONS = 25;

    private static final String TAG = "HwUserManager";
    private static final String RESULT_BUNDLE = "RESULT";
    private static final int MODULE_USER = 167;
    private static final int SERVICE_SYSTEM_NOTICE = 9;
    /**
     * objAlloc returning 0 is taken as a failed allocation.
     */
    private static final int INVALID_UOBJ_ID = 0;
    private static final int SUCCESS = 0;
    private static final int FAIL = 1;
    /**
     * Used as the result code when the reply has no tag 1, and as the failure code when the body
     * cannot be parsed.
     */
    private static final int COMM_FAILED = -1;
    /**
     * getsUserEmoticonListeners hands out this list itself, so callers add to and remove from the
     * live list; copy-on-write lets it be iterated while others change it.
     */
    private static final List<IUserEmoticonListener> S_USER_EMOTICON_LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * Keyed by cookie, which the engine echoes as the reply's destination resource id. Entries are
     * added just before send and removed on a failed send or when the reply arrives.
     */
    private static final Map<Integer, PendingRequest> S_PENDING = new ConcurrentHashMap<>();
    /**
     * Volatile so that the engine's callback thread sees the latest receiver without locking.
     */
    private static volatile ICaasUserMsgCallback sNewMessageReceiver;
    private static volatile boolean sIsInit;

    private HwUserManager() {
    }

    public static List<IUserEmoticonListener> getsUserEmoticonListeners() {
        return S_USER_EMOTICON_LISTENERS;
    }

    /**
     * The receiver gets the messages of the user module that answer no request, and the user
     * notices of the IM engine (system messages, service type 9, whose event is a user event),
     * under their event type.
     */
    public static void setNewMessageReceiver(ICaasUserMsgCallback receiver) {
        // Registers the IM listener only while no receiver is set; the lambda reads
        // sNewMessageReceiver on each notice, so a later receiver takes effect without a new
        // registration. HiImApi ignores the registration while the IM manager is not yet
        // initialised.
        if (sNewMessageReceiver == null) {
            HiImApi.setOnNewMessageReceivedListener(SERVICE_SYSTEM_NOTICE, (sender, message) -> {
                JsonObject notice = GsonUtils.parseObject(message.getString("message_content"));
                JsonElement eventType = notice == null ? null : notice.get("eventType");
                ICaasUserMsgCallback current = sNewMessageReceiver;
                // Only notices whose eventType HwUserUtils classes as a user event are passed on;
                // a notice without eventType or with unparsable content is ignored.
                if (current != null && eventType != null && HwUserUtils.isUserMessage(eventType.getAsString())) {
                    try {
                        current.onMessageReceived(eventType.getAsString(), message);
                    } catch (RemoteException e) {
                        UspLog.e(TAG, "user notice remote exception");
                    }
                }
            });
        }
        // Assigned after the null check above, so that check sees the previous receiver.
        sNewMessageReceiver = receiver;
    }

    /**
     * Starts the engine's user module once and installs the reply handler; 1 while the module
     * does not start.
     */
    public static synchronized int init() {
        // synchronized so that concurrent first requests start the module once. sIsInit is set
        // only after the callback is installed, so a failed start is retried on the next call.
        if (!sIsInit) {
            if (UspHiUser.initial() != 0) {
                UspLog.e(TAG, "UspHiUser initial failed");
                return FAIL;
            }
            UspHiUser.setCallback(HwCaasEngine.getSolutionId(), HwUserManager::onRecvMsg);
            sIsInit = true;
        }
        return SUCCESS;
    }

    /**
     * The entity goes as JSON; a String is taken as JSON already. respType String hands the body
     * on as it is.
     */
    public static <T> int request(Object entity, Class<T> respType, IRequestCallback<T> callback, int type) {
        // A null entity gives a null body and fails below. A String is sent as it is, so an empty
        // String also fails. Any other object is serialised with Gson, and a null or empty result
        // fails.
        String body = (entity == null || entity instanceof String) ? (String) entity
            : GsonUtils.parseJsonString(entity);
        if (body == null || body.isEmpty()) {
            UspLog.e(TAG, "request " + type + ", no body");
            return FAIL;
        }
        if (init() != SUCCESS) {
            return FAIL;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        // Every later failure path frees this cookie, so it is held only while a request is
        // pending.
        int cookie = CaasCookieManager.next();
        int uobjId = UspHiUser.objAlloc(instanceId, cookie);
        if (uobjId == INVALID_UOBJ_ID) {
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        // Addressed to the user module (167) with the operation as message type; the body goes in
        // tag 3, which the reply also uses.
        UspMessage message = new UspMessage(instanceId, MODULE_USER, 0, uobjId, type);
        message.addString(3, body);
        // Recorded before send because the reply can reach onRecvMsg on another thread before send
        // returns; without the entry, the reply would go to the new-message receiver.
        S_PENDING.put(cookie, new PendingRequest<>(respType, callback));
        int ret = message.send();
        // A nonzero result of send is returned to the caller unchanged, not mapped to FAIL.
        if (ret != SUCCESS) {
            S_PENDING.remove(cookie);
            CaasCookieManager.freeCookie(cookie);
        }
        return ret;
    }

    private static int onRecvMsg(UspMessage resp) {
        if (resp == null) {
            return FAIL;
        }
        // A reply with no tag 1 gives -1, which PendingRequest.answer treats as a failure.
        int rspCode = resp.getUint(1, COMM_FAILED);
        String rspBody = resp.getString(3);
        // remove both looks up and claims the entry, so a reply is answered at most once even if
        // the engine calls back concurrently.
        PendingRequest pending = S_PENDING.remove(resp.getDstResId());
        if (pending == null) {
            return notifyNewMessage(resp.getMsg(), rspBody);
        }
        // The cookie is freed only for a matched request; for an unmatched message it is never
        // taken from the cookie pool.
        CaasCookieManager.freeCookie(resp.getDstResId());
        return pending.answer(rspCode, rspBody);
    }

    private static int notifyNewMessage(int msgType, String body) {
        ICaasUserMsgCallback receiver = sNewMessageReceiver;
        if (receiver == null) {
            UspLog.e(TAG, "no request and no receiver for msg " + msgType);
            return FAIL;
        }
        Bundle bundle = new Bundle();
        bundle.putString(RESULT_BUNDLE, body);
        try {
            receiver.onMessageReceived(String.valueOf(msgType), bundle);
        } catch (RemoteException e) {
            UspLog.e(TAG, "onMessageReceived remote exception");
            return FAIL;
        }
        return SUCCESS;
    }

    /**
     * The response class and callback of one pending request; onRecvMsg uses it as a raw type, and
     * the class keeps the cast checked through Class.cast or Gson.
     */
    private static final class PendingRequest<T> {
        private final Class<T> respType;
        private final IRequestCallback<T> callback;

        PendingRequest(Class<T> respType, IRequestCallback<T> callback) {
            this.respType = respType;
            this.callback = callback;
        }

        int answer(int rspCode, String rspBody) {
            if (callback == null) {
                return FAIL;
            }
            // A nonzero code or a missing body reports failure with the engine's code and body,
            // which may be null.
            if (rspCode != 0 || rspBody == null) {
                callback.onRequestFailure(rspCode, rspBody);
                return FAIL;
            }
            // respType String passes the body through unchanged; any other type is parsed with
            // Gson, and a null result, such as from invalid JSON, is reported as COMM_FAILED.
            T data = respType == String.class ? respType.cast(rspBody) : GsonUtils.parseObject(rspBody, respType);
            if (data == null) {
                callback.onRequestFailure(COMM_FAILED, "Failed to parse object");
                return FAIL;
            }
            callback.onRequestSuccess(rspCode, data);
            return SUCCESS;
        }
    }
}
