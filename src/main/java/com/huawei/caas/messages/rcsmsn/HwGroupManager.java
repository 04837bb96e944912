/*
 * Sends group-management requests over the native RCS MSN layer (UspHiRcsMsn) and leaves reply
 * handling to HwGroupMgrCallBack. A single instance exists only after UspHiRcsMsn.initial()
 * returns 0, reached through init or getInstance. Building that instance registers the reply
 * callback; destroy deactivates the layer, unregisters the callback and clears the instance, so
 * the next call starts over. Each public request accepts only msgServiceType 1, writes the
 * decrypted stored device id into the caller's entity, and hands it to requestRcsGroupByJsonBody
 * with a message type and an interface code. That path turns the entity into JSON, takes a cookie,
 * builds a message carrying one token, stores the callback and fault codes under the cookie, and
 * sends it, so the reply can be matched by that cookie.
 */
package com.huawei.caas.messages.rcsmsn;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.common.CaasCookieManager;
import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.common.IRestfulStateListener;
import com.huawei.caas.common.RestfulRspCallback;
import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.GsonUtils;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.messages.rcsmsn.common.InviteJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkAgreeToJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkCreateGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkDeleteGroupMemberEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGetGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGetUserGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGroupRequestEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkTransferGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkUpdateGroupInfoEntity;
import com.huawei.usp.UspHiRcsMsn;
import com.huawei.usp.UspLog;
import com.huawei.usp.UspMessage;

import java.util.Calendar;
import java.util.Locale;

public class HwGroupManager {
    private static final String TAG = HwGroupManager.class.getSimpleName();
    /**
     * An objAlloc result equal to this value counts as allocation failure: createRcsMsg returns
     * null, and its caller frees the cookie and returns 1.
     */
    private static final int INVALID_UOBJ_ID = 0;
    /**
     * Written only under the class lock, by init, getInstance and destroy.
     */
    private static volatile HwGroupManager sInstance;
    /**
     * Set only by init, before the lock is taken. The request methods read the stored device id
     * through it and getInstance passes it to the constructor, so it stays null until init has run
     * once.
     */
    private static Context sContext;

    /**
     * The context argument is not kept; constructing an instance only registers a new
     * HwGroupMgrCallBack for the engine's solution id.
     */
    private HwGroupManager(Context context) {
        setCallBack();
    }

    /**
     * True only when the stored expiry is non-zero and still in the future. Example: an expiry
     * 1000 ms after now gives a difference of 1000, so true. An expiry equal to now gives 0, and
     * an expiry of 0 is rejected outright; both are false.
     */
    private boolean canUseRcsComToken() {
        long comTokenExpiry = SharedPreferencesUtils.getRcsComTokenExpiry(HwCaasEngine.getContext());
        if (comTokenExpiry != 0L && comTokenExpiry - Calendar.getInstance().getTimeInMillis() > 0L) {
            return true;
        }
        UspLog.d(TAG, String.format(Locale.ROOT, "canUseRcsComToken is false for comTokenExpiry "
            + "expires: %d, calender: %d", comTokenExpiry, Calendar.getInstance().getTimeInMillis()));
        return false;
    }

    /**
     * Picks one credential per message. A non-empty comToken is used first. Otherwise the stored
     * com token is decrypted when canUseRcsComToken allows it, and failing that the access token
     * is used. Returns null when neither token is present or no object can be allocated; the
     * cookie passed in then still belongs to the caller.
     */
    private UspMessage createRcsMsg(int cookie, int rcsType, String accessToken, String comToken) {
        String rcsComToken = comToken;
        // requestRcsGroupByJsonBody always passes null for comToken, so a request carries the
        // stored com token whenever it is unexpired and uses the access token only otherwise.
        if (TextUtils.isEmpty(rcsComToken) && canUseRcsComToken()) {
            String encryptedComToken = SharedPreferencesUtils.getRcsComToken(HwCaasEngine.getContext());
            rcsComToken = CaasSecurityManager.decrypt(encryptedComToken);
        }
        // Checked after the fallback, so an unexpired stored com token lets a request go out even
        // with an empty access token.
        if (TextUtils.isEmpty(accessToken) && TextUtils.isEmpty(rcsComToken)) {
            UspLog.e(TAG, "createRcsMsg: accessToken and comToken is null, return error.");
            return null;
        }
        int instanceId = HwCaasEngine.getInitialInstanceId();
        // The cookie given here is the key under which the callback and fault entry are stored.
        // HwGroupMgrCallBack reads a cookie from each reply's getDstResId() to find them.
        int uobjId = UspHiRcsMsn.objAlloc(instanceId, cookie);
        if (uobjId == INVALID_UOBJ_ID) {
            return null;
        }
        // 171 is the RCS MSN module
        UspMessage message =
            new UspMessage(instanceId, 171, 0, uobjId, rcsType);
        // tag 5 carries the com token, tag 4 the access token
        if (!TextUtils.isEmpty(rcsComToken)) {
            // Exactly one token is attached: a non-empty com token wins even when an access token
            // was also supplied.
            message.addString(5, rcsComToken);
        } else {
            message.addString(4, accessToken);
        }
        return message;
    }

    /**
     * The native layer is deactivated and the callback unregistered before the instance is
     * dropped. A later init or getInstance therefore re-runs UspHiRcsMsn.initial() and registers a
     * fresh callback. Pending entries in the HwGroupMgrCallBack maps are left untouched.
     */
    public static synchronized void destroy() {
        UspLog.i(TAG, "destroy HwGroupManager");
        UspHiRcsMsn.deactivate();
        unsetCallBack();
        sInstance = null;
    }

    /**
     * Creates the instance lazily with the context stored by init. If UspHiRcsMsn.initial()
     * returns non-zero, null is returned and the next call tries again.
     */
    public static synchronized HwGroupManager getInstance() {
        if (sInstance == null) {
            UspLog.i(TAG, "get Instance for HwGroupManager");
            int ret = UspHiRcsMsn.initial();
            if (ret == 0) {
                UspLog.i(TAG, "getInstance UspHiRcsMsn initial is ok.");
                sInstance = new HwGroupManager(sContext);
            }
        }
        return sInstance;
    }

    /**
     * The context is replaced on every call, even when an instance already exists, so later
     * requests read the device id through the newest context. An existing instance is returned
     * without re-initialising. If initial() fails, null is returned and the instance stays unset.
     */
    public static HwGroupManager init(Context context) {
        sContext = context;
        synchronized (HwGroupManager.class) {
            if (sInstance == null) {
                UspLog.i(TAG, "HwGroupManager instance is null.");
                int ret = UspHiRcsMsn.initial();
                if (ret != 0) {
                    UspLog.e(TAG, "init UspHiRcsMsninitial failed.");
                    return sInstance;
                }
                sInstance = new HwGroupManager(context);
            }
            return sInstance;
        }
    }

    /**
     * Shared send path for every request method. Returns 1 when the entity cannot be serialized or
     * no message can be built, and otherwise whatever send() returns. msgServiceType becomes the
     * message type. The value passed as module is stored as the fault-report interface code, with
     * 171 as the module itself.
     */
    private int requestRcsGroupByJsonBody(
        String accessToken, Object rcsRequestEntity, IRequestCallback callback, int msgServiceType,
        int module) {
        String requestInfo = GsonUtils.parseJsonString(rcsRequestEntity);
        if (requestInfo == null) {
            return 1;
        }

        UspLog.d(TAG, String.format(Locale.ROOT, "test log :RcsGroup msgType is: %d",
            msgServiceType));
        // The cookie is taken before the message is built because objAlloc needs it. If building
        // fails it is freed here; otherwise HwGroupMgrCallBack frees it when it removes the stored
        // callback.
        int cookie = CaasCookieManager.next();
        UspMessage uspMessage = createRcsMsg(cookie, msgServiceType, accessToken, null);
        if (uspMessage == null) {
            CaasCookieManager.freeCookie(cookie);
            return 1;
        }

        // tag 3 carries the JSON request body
        uspMessage.addString(3, requestInfo);
        // Both entries are stored before send() so a reply can find them as soon as it arrives. A
        // null callback is not stored, but the fault entry always is, so faults are still reported
        // for that request.
        HwGroupMgrCallBack.addCallback(cookie, callback);
        HwGroupMgrCallBack.addFaultEvent(cookie, 171, module);
        return uspMessage.send();
    }

    /**
     * One HwGroupMgrCallBack is registered per solution id; unsetCallBack removes it by the same
     * id when destroy runs.
     */
    private static void setCallBack() {
        HwGroupMgrCallBack callback = new HwGroupMgrCallBack();
        UspHiRcsMsn.setCallback(HwCaasEngine.getSolutionId(), callback);
    }

    private static void unsetCallBack() {
        UspHiRcsMsn.unsetCallback(HwCaasEngine.getSolutionId());
    }

    /**
     * agreeToJoinGroup
     *
     * @param accessToken access token
     * @param agreeToJoinGroupEntity Agree To Join Group Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int agreeToJoinGroup(
        String accessToken, SdkAgreeToJoinGroupEntity agreeToJoinGroupEntity,
        IRequestCallback iRequestCallback, int msgServiceType) {
        if (agreeToJoinGroupEntity == null) {
            UspLog.w(TAG, "agreeToJoinGroup GroupRequestEntity is invalid");
            return 1;
        }
        UspLog.i(TAG, "agreeToJoinGroup");
        // Only msgServiceType 1 is accepted; any other value logs an error and returns 1 without
        // sending. The caller's entity is changed in place: its device id is overwritten with the
        // decrypted stored value before serialization.
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            agreeToJoinGroupEntity.setDeviceId(deviceId);
            // Sends message type 4 with interface code 63. In every request method the interface
            // code is the message type plus 59; for example, createGroup sends 0 and 59 and
            // getUserGroupInfo sends 9 and 68. A successful type 4 reply is decoded, and only its
            // data object reaches the callback.
            return requestRcsGroupByJsonBody(accessToken, agreeToJoinGroupEntity, iRequestCallback,
                4, 63);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }

    /**
     * createGroup
     *
     * @param accessToken access token
     * @param createGroupEntity Create Group Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int createGroup(
        String accessToken, SdkCreateGroupEntity createGroupEntity,
        IRequestCallback iRequestCallback, int msgServiceType) {
        if (createGroupEntity == null) {
            UspLog.w(TAG, "createGroup SdkCreateGroupEntity is invalid");
            return 1;
        }
        UspLog.i(TAG, "createGroup");
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            createGroupEntity.setDeviceId(deviceId);
            // Sends type 0 with code 59. A successful type 0 reply is decoded, and its data object
            // is passed on rather than the raw string.
            return requestRcsGroupByJsonBody(accessToken, createGroupEntity, iRequestCallback,
                0, 59);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }

    /**
     * deleteGroupMember
     *
     * @param accessToken access token
     * @param deleteGroupMemberEntity Delete Group Member Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int deleteGroupMember(
        String accessToken, SdkDeleteGroupMemberEntity deleteGroupMemberEntity,
        IRequestCallback iRequestCallback, int msgServiceType) {
        if (deleteGroupMemberEntity == null) {
            UspLog.w(TAG, "deleteGroupMember DeleteGroupMemberEntity is invalid");
            return 1;
        }
        UspLog.i(TAG, "deleteGroupMember");
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            deleteGroupMemberEntity.setDeviceId(deviceId);
            // Sends type 6 with code 65. A successful reply of this type reaches the callback as
            // the raw JSON body string.
            return requestRcsGroupByJsonBody(accessToken, deleteGroupMemberEntity, iRequestCallback,
                6, 65);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }

    /**
     * dismissGroup
     *
     * @param accessToken access token
     * @param groupRequestEntity Group Request Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int dismissGroup(
        String accessToken, SdkGroupRequestEntity groupRequestEntity,
        IRequestCallback iRequestCallback, int msgServiceType) {
        if (groupRequestEntity == null) {
            UspLog.w(TAG, "dismissGroup GroupRequestEntity is invalid");
            return 1;
        }
        UspLog.i(TAG, "dismissGroup");
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            groupRequestEntity.setDeviceId(deviceId);
            // Sends type 1 with code 60. dismissGroup and quitGroup take the same entity class and
            // differ only in message type, 1 versus 5.
            return requestRcsGroupByJsonBody(accessToken, groupRequestEntity, iRequestCallback,
                1, 60);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }

    /**
     * getGroupInfo
     *
     * @param accessToken access token
     * @param getGroupInfoEntity Get Group Info Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int getGroupInfo(
        String accessToken, SdkGetGroupInfoEntity getGroupInfoEntity, IRequestCallback iRequestCallback,
        int msgServiceType) {
        if (getGroupInfoEntity == null) {
            UspLog.w(TAG, "getGroupInfo GetGroupInfoEntity is invalid");
            return 1;
        }
        UspLog.i(TAG, "getGroupInfo");
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            getGroupInfoEntity.setDeviceId(deviceId);
            // Sends type 8 with code 67. A successful reply is decoded with the same response type
            // as getUserGroupInfo, and its data object is delivered.
            return requestRcsGroupByJsonBody(accessToken, getGroupInfoEntity, iRequestCallback,
                8, 67);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }

    /**
     * getUserGroupInfo
     *
     * @param accessToken access token
     * @param getUserGroupInfoEntity Get User Group Info Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int getUserGroupInfo(
        String accessToken, SdkGetUserGroupInfoEntity getUserGroupInfoEntity,
        IRequestCallback iRequestCallback, int msgServiceType) {
        if (getUserGroupInfoEntity == null) {
            UspLog.w(TAG, "getUserGroupInfo GetUserGroupInfoEntity is invalid");
            return 1;
        }
        UspLog.i(TAG, "getUserGroupInfo");
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            getUserGroupInfoEntity.setDeviceId(deviceId);
            // Sends type 9 with code 68. This is the only type with its own decode branch in
            // HwGroupMgrCallBack, which delivers the parsed data object.
            return requestRcsGroupByJsonBody(accessToken, getUserGroupInfoEntity, iRequestCallback,
                9, 68);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }

    /**
     * inviteToJoinGroup
     *
     * @param accessToken access token
     * @param inviteJoinGroupEntity Invite Join Group Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int inviteToJoinGroup(
        String accessToken, InviteJoinGroupEntity inviteJoinGroupEntity,
        IRequestCallback iRequestCallback, int msgServiceType) {
        if (inviteJoinGroupEntity == null) {
            UspLog.w(TAG, "inviteToJoinGroup InviteJoinGroupEntity is invalid");
            return 1;
        }
        UspLog.i(TAG, "inviteToJoinGroup");
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            inviteJoinGroupEntity.setDeviceId(deviceId);
            // Sends type 3 with code 62; a successful reply is delivered as the raw body string.
            return requestRcsGroupByJsonBody(accessToken, inviteJoinGroupEntity, iRequestCallback,
                3, 62);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }

    /**
     * quitGroup
     *
     * @param accessToken access token
     * @param groupRequestEntity Group Request Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int quitGroup(String accessToken, SdkGroupRequestEntity groupRequestEntity,
        IRequestCallback iRequestCallback, int msgServiceType) {
        if (groupRequestEntity == null) {
            UspLog.w(TAG, "quitGroup SdkGroupRequestEntity is invalid");
            return 1;
        }

        UspLog.i(TAG, "quitGroup");
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            groupRequestEntity.setDeviceId(deviceId);
            // Sends type 5 with code 64; a successful reply is delivered as the raw body string.
            return requestRcsGroupByJsonBody(accessToken, groupRequestEntity, iRequestCallback,
                5, 64);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }

    /**
     * register RestfulStateListener
     *
     * @param listener IRestfulStateListener
     */
    public void registerRestfulStateListener(IRestfulStateListener listener) {
        // Listeners are held by RestfulRspCallback rather than by this instance, and destroy does
        // not remove them.
        RestfulRspCallback.addRestfulStateListener(listener);
    }

    /**
     * transferGroup
     *
     * @param accessToken access token
     * @param transferGroupEntity Transfer Group Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int transferGroup(
        String accessToken, SdkTransferGroupEntity transferGroupEntity, IRequestCallback iRequestCallback,
        int msgServiceType) {
        if (transferGroupEntity == null) {
            UspLog.w(TAG, "transferGroup TransferGroupEntity is invalid");
            return 1;
        }
        UspLog.i(TAG, "transferGroup");
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            transferGroupEntity.setDeviceId(deviceId);
            // Sends type 2 with code 61; a successful reply is delivered as the raw body string.
            return requestRcsGroupByJsonBody(accessToken, transferGroupEntity, iRequestCallback,
                2, 61);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }

    /**
     * unregister RestfulStateListener
     *
     * @param listener IRestfulStateListener
     */
    public void unregisterRestfulStateListener(IRestfulStateListener listener) {
        RestfulRspCallback.removeRestfulStateListener(listener);
    }

    /**
     * updateGroupInfo
     *
     * @param accessToken access token
     * @param updateGroupInfoEntity Update Group Info Entity
     * @param iRequestCallback callback of server response
     * @param msgServiceType msgServiceType
     * @return error code
     */
    public int updateGroupInfo(
        String accessToken, SdkUpdateGroupInfoEntity updateGroupInfoEntity,
        IRequestCallback iRequestCallback, int msgServiceType) {
        if (updateGroupInfoEntity == null) {
            UspLog.i(TAG, "updateGroupInfo UpdateGroupInfoEntity is invalid");
            return 1;
        }
        UspLog.i(TAG, "updateGroupInfo");
        if (msgServiceType == 1) {
            String deviceId =
                SharedPreferencesUtils.getRcsDeviceId(sContext);
            deviceId = CaasSecurityManager.decrypt(deviceId);
            updateGroupInfoEntity.setDeviceId(deviceId);
            // Sends type 7 with code 66; a successful reply is decoded and its data object is
            // delivered.
            return requestRcsGroupByJsonBody(accessToken, updateGroupInfoEntity, iRequestCallback,
                7, 66);
        } else {
            UspLog.e(TAG, "msgServiceType is invalid");
        }
        return 1;
    }
}
