/*
 * Singleton that turns group operations into engine messages for module 163. request serializes
 * the entity to JSON, allocates an engine object under a fresh cookie, and adds the optional token
 * and the body. It then registers the callback and a fault event under that cookie and sends the
 * message. The constructor registers one HwGroupMgrCallBack for the solution id, so replies for
 * any cookie pass through that handler. Each public operation is a single call to request with its
 * type code.
 */
package com.huawei.caas.messages.msn;

import android.content.Context;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.messages.aidl.common.utils.GsonUtils;
import com.huawei.usp.UspHiMsn;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

/**
 * Sends the group requests of GroupApi to the engine's group module: the request entity goes as
 * JSON (tag 3) in a message whose type is the operation, and HwGroupMgrCallBack hands the reply
 * to the callback registered under the message's cookie. Each request returns 0 when sent and 1
 * when it could not be.
 */
public final class HwGroupManager {
    private static final String TAG = "HwGroupManager";
    /**
     * Module id put in every UspMessage and fault event built here.
     */
    private static final int MODULE_MSN = 163;
    /**
     * Fault ids are this base plus the operation type: TYPE_CREATE (0) gives 59, and TYPE_SEARCH
     * (9) gives 68.
     */
    private static final int FAULT_MODULE_BASE = 59;
    /**
     * The value objAlloc returns when no object was allocated.
     */
    private static final int INVALID_UOBJ_ID = 0;
    private static final int FAIL = 1;
    /**
     * Operation codes are sent as the UspMessage type; they skip from 11 to 15 and then to 26 and
     * 27, so the next code cannot be found by counting.
     */
    private static final int TYPE_CREATE = 0;
    private static final int TYPE_AGREE = 1;
    private static final int TYPE_APPLY = 2;
    private static final int TYPE_INVITE = 3;
    private static final int TYPE_GET_GROUP_INFO = 4;
    private static final int TYPE_UPDATE_GROUP_INFO = 5;
    private static final int TYPE_DISMISS = 6;
    private static final int TYPE_DELETE_MEMBER = 7;
    private static final int TYPE_TRANSFER = 8;
    private static final int TYPE_SEARCH = 9;
    private static final int TYPE_GET_USER_GROUP_INFO = 10;
    private static final int TYPE_INVITEE_CONTINUE = 11;
    private static final int TYPE_APPLY_QR_CODE = 15;
    private static final int TYPE_MEMBER_NOTIFY = 26;
    private static final int TYPE_QUIT = 27;
    /**
     * Volatile, written only inside the synchronized getInstance, and never reset once set.
     */
    private static volatile HwGroupManager sInstance;

    private HwGroupManager() {
        UspHiMsn.setCallback(HwCaasEngine.getSolutionId(), new HwGroupMgrCallBack());
    }

    /**
     * This only triggers lazy creation; if the engine module fails to start, nothing is created
     * and a later getInstance call tries again.
     */
    public static void init(Context context) {
        getInstance();
    }

    /**
     * The manager, or null while the engine's group module does not start.
     */
    public static synchronized HwGroupManager getInstance() {
        // initial() runs only while there is no instance, and a nonzero result leaves sInstance
        // null, so the next call retries.
        if (sInstance == null && UspHiMsn.initial() == 0) {
            sInstance = new HwGroupManager();
        }
        return sInstance;
    }

    private int request(String accessToken, Object entity, IRequestCallback callback, int type) {
        // A null entity and a serializer that returns null both end here with FAIL, before any
        // cookie is taken.
        String body = entity == null ? null : GsonUtils.parseJsonString(entity);
        if (body == null) {
            UspLog.e(TAG, "request " + type + ", no body");
            return FAIL;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        int cookie = CaasCookieManager.next();
        int uobjId = UspHiMsn.objAlloc(instanceId, cookie);
        if (uobjId == INVALID_UOBJ_ID) {
            // The cookie from next() is released when allocation fails, since no callback will be
            // registered under it.
            CaasCookieManager.freeCookie(cookie);
            return FAIL;
        }
        UspMessage message = new UspMessage(instanceId, MODULE_MSN, 0, uobjId, type);
        // Tag 4 is left out when accessToken is null; tag 3 with the body is added in every case
        // that reaches this point.
        if (accessToken != null) {
            message.addString(4, accessToken);
        }
        message.addString(3, body);
        // The callback and fault event are registered under the cookie before send, so they are in
        // place when the engine answers.
        HwGroupMgrCallBack.addCallback(cookie, callback);
        HwGroupMgrCallBack.addFaultEvent(cookie, MODULE_MSN, FAULT_MODULE_BASE + type);
        // send's result is returned as is; request itself returns FAIL only on the two earlier
        // checks.
        return message.send();
    }

    public int createGroup(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_CREATE);
    }

    public int agreeToJoinGroup(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_AGREE);
    }

    public int applyToJoinGroup(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_APPLY);
    }

    public int inviteToJoinGroup(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_INVITE);
    }

    public int getGroupInfo(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_GET_GROUP_INFO);
    }

    public int updateGroupInfo(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_UPDATE_GROUP_INFO);
    }

    public int dismissGroup(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_DISMISS);
    }

    public int deleteGroupMember(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_DELETE_MEMBER);
    }

    public int transferGroup(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_TRANSFER);
    }

    public int searchGroup(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_SEARCH);
    }

    public int getUserGroupInfo(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_GET_USER_GROUP_INFO);
    }

    public int inviteeContinueToJoin(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_INVITEE_CONTINUE);
    }

    public int applyQrCode(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_APPLY_QR_CODE);
    }

    public int groupMemberNotify(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_MEMBER_NOTIFY);
    }

    /**
     * TYPE_QUIT (27) makes this request's fault id 59 + 27 = 86.
     */
    public int quitGroup(String accessToken, Object entity, IRequestCallback callback) {
        return request(accessToken, entity, callback, TYPE_QUIT);
    }
}
