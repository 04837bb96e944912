/*
 * Static entry point for RCS group operations: each request method checks the caller's request
 * entity, copies its fields into a separate SDK entity and passes that to the shared
 * HwGroupManager instance. init hands the application context to HwGroupManager, and the request
 * methods later reach that manager through HwGroupManager.getInstance(). Every request method
 * follows the same order: reject a null entity or one whose isValid() is false, then accept only
 * message service type RCS_MESSAGE_SERVICETYPE, then delegate with a null first argument and the
 * service type. Each returns 1 when its own checks fail and otherwise returns the manager's result
 * unchanged. A static thread-safe set holds the group event listeners that callers register and
 * unregister.
 */
package com.huawei.caas.messages.rcsmsn;

import android.content.Context;

import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.messages.rcsmsn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.rcsmsn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.GroupRequestEntity;
import com.huawei.caas.messages.rcsmsn.common.InviteJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkAgreeToJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkCreateGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkDeleteGroupMemberEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGetGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGetUserGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkGroupRequestEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkTransferGroupEntity;
import com.huawei.caas.messages.rcsmsn.common.SdkUpdateGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.model.CreateGroupEntity;
import com.huawei.caas.messages.rcsmsn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.rcsmsn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.rcsmsn.model.TransferGroupEntity;
import com.huawei.caas.messages.rcsmsn.model.UpdateGroupInfoEntity;
import com.huawei.usp.UspLog;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RCSGroupApi
 *
 */
public class RcsGroupApi {
    /**
     * Only message service type accepted by the request methods; any other value makes them log an
     * error and return 1.
     */
    public static final int RCS_MESSAGE_SERVICETYPE = 1;
    private static final String TAG = "RcsGroupApi";
    /**
     * Backed by a ConcurrentHashMap (initial capacity 8, load factor 0.9, concurrency level 1), so
     * listeners can be added and removed from different threads; as a set it holds each listener
     * at most once, and it cannot store null, which the add and remove methods screen out.
     */
    private static final Set<IGroupEventListener> sGroupEventListeners = Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Private constructor: all members are static, so the class is never instantiated.
     */
    private RcsGroupApi() {}

    /**
     * 初期化
     *
     * @param context context
     * @return int
     */
    public static int init(Context context) {
        UspLog.d(TAG, "RcsGroupApi init");
        // Only null is checked here; in that case HwGroupManager is not initialised and 1 is
        // returned, otherwise 0 is returned after init.
        if (context == null) {
            UspLog.e(TAG, "context is null or empty.");
            return 1;
        }
        // The context goes to HwGroupManager so that the later getInstance() calls in the request
        // methods work with the initialised manager.
        HwGroupManager.init(context);
        return 0;
    }

    /**
     * 群作成
     *
     * @param groupRequestEntity 群作成リクエスト
     * @param requestCallback コールバック
     * @return  0：成功
     *         1：入力パラメータ異常
     */
    public static int createGroup(CreateGroupEntity groupRequestEntity, IRequestCallback requestCallback) {
        // Null and isValid() are checked before the service type, so an invalid entity returns 1
        // whatever its type; the validity rules live in the entity itself.
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            UspLog.e(TAG, "call createGroup, createGroup is null or invalid data");
            return 1;
        }
        // The SDK entity is built before the type check, so for a rejected type it is simply
        // discarded.
        SdkCreateGroupEntity createGroupEntity = new SdkCreateGroupEntity();
        // Example: a request with service type 1 is copied and sent on; a request with type 2
        // skips this block and returns 1 at the end.
        if (groupRequestEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            createGroupEntity.setAccountInfo(groupRequestEntity.getAccountInfo());
            createGroupEntity.setDeviceType(groupRequestEntity.getDeviceType());
            createGroupEntity.setGroupName(groupRequestEntity.getGroupName());
            createGroupEntity.setGroupType(groupRequestEntity.getGroupType());
            createGroupEntity.setGroupDescription(groupRequestEntity.getGroupDescription());
            createGroupEntity.setGroupUserInfoList(groupRequestEntity.getGroupUserInfoList());
            // The manager's return value is passed back as is, so codes other than 0 and 1 can
            // reach the caller from here.
            return HwGroupManager.getInstance().createGroup(null, createGroupEntity, requestCallback,
                    groupRequestEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * 群招待
     *
     * @param inviteToJoinGroupEntity inviteToJoinGroupEntity
     * @param requestCallback requestCallback
     * @return  0：成功
     *          1：入力パラメータ異常
     */
    public static int inviteToJoinGroup(InviteToJoinGroupEntity inviteToJoinGroupEntity, IRequestCallback requestCallback) {
        if (inviteToJoinGroupEntity == null || !inviteToJoinGroupEntity.isValid()) {
            UspLog.e(TAG, "call inviteToJoinGroup, inviteToJoinGroup is null or invalid data");
            return 1;
        }

        // Unlike the other methods, the target here is InviteJoinGroupEntity rather than an
        // Sdk-prefixed class; the copy-then-delegate pattern is otherwise the same.
        InviteJoinGroupEntity inviteGroupEntity = new InviteJoinGroupEntity();
        if (inviteToJoinGroupEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            inviteGroupEntity.setAccountInfo(inviteToJoinGroupEntity.getAccountInfo());
            inviteGroupEntity.setDeviceType(inviteToJoinGroupEntity.getDeviceType());
            inviteGroupEntity.setGroupId(inviteToJoinGroupEntity.getGroupId());
            inviteGroupEntity.setGroupType(inviteToJoinGroupEntity.getGroupType());
            // The invitee list is passed by reference from the caller's entity; whether it is
            // copied depends on the setter.
            inviteGroupEntity.setGroupUserInfoList(inviteToJoinGroupEntity.getGroupUserInfoList());
            return HwGroupManager.getInstance().inviteToJoinGroup(null, inviteGroupEntity, requestCallback,
                    inviteToJoinGroupEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * 群参加承認
     *
     * @param groupRequestEntity groupRequestEntity
     * @param requestCallback requestCallback
     * @return  0：成功
     *          1：入力パラメータ異常
     */
    public static int agreeToJoinGroup(AgreeToJoinGroupEntity groupRequestEntity, IRequestCallback requestCallback) {
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            UspLog.e(TAG, "call agreeToJoinGroup, groupInfo is null or invalid data");
            return 1;
        }
        SdkAgreeToJoinGroupEntity agreeGroupEntity = new SdkAgreeToJoinGroupEntity();
        // Only service type 1 is forwarded; other values return 1.
        if (groupRequestEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            agreeGroupEntity.setAccountInfo(groupRequestEntity.getAccountInfo());
            // Besides the joining account, the inviter's account and the approval type are carried
            // over; no group type is copied for this request.
            agreeGroupEntity.setInviterAccountInfo(groupRequestEntity.getInviterAccountInfo());
            agreeGroupEntity.setDeviceType(groupRequestEntity.getDeviceType());
            agreeGroupEntity.setGroupId(groupRequestEntity.getGroupId());
            agreeGroupEntity.setApprovalType(groupRequestEntity.getApprovalType());
            return HwGroupManager.getInstance().agreeToJoinGroup(null, agreeGroupEntity, requestCallback,
                    groupRequestEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * 群更新
     *
     * @param updateGroupInfoEntity updateGroupInfoEntity
     * @param requestCallback requestCallback
     * @return  0：成功
     *          1：入力パラメータ異常
     */
    public static int updateGroupInfo(UpdateGroupInfoEntity updateGroupInfoEntity, IRequestCallback requestCallback) {
        if (updateGroupInfoEntity == null || !updateGroupInfoEntity.isValid()) {
            UspLog.e(TAG, "call updateGroupInfo, updateGroupInfo is null or invalid data");
            return 1;
        }
        SdkUpdateGroupInfoEntity groupEntity = new SdkUpdateGroupInfoEntity();
        // Only service type 1 is forwarded; other values return 1.
        if (updateGroupInfoEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            // All editable fields (name, announcement, description, group tags, user group tags,
            // nickname) are copied as they stand, with no group type; any field left unset in the
            // request is passed on unset.
            groupEntity.setAccountInfo(updateGroupInfoEntity.getAccountInfo());
            groupEntity.setDeviceType(updateGroupInfoEntity.getDeviceType());
            groupEntity.setGroupId(updateGroupInfoEntity.getGroupId());
            groupEntity.setGroupName(updateGroupInfoEntity.getGroupName());
            groupEntity.setGroupAnnouncement(updateGroupInfoEntity.getGroupAnnouncement());
            groupEntity.setGroupDescription(updateGroupInfoEntity.getGroupDescription());
            groupEntity.setGroupTags(updateGroupInfoEntity.getGroupTags());
            groupEntity.setUserGroupTags(updateGroupInfoEntity.getUserGroupTags());
            groupEntity.setGroupNickName(updateGroupInfoEntity.getGroupNickName());
            return HwGroupManager.getInstance().updateGroupInfo(null, groupEntity, requestCallback,
                    updateGroupInfoEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * 群メンバ削除
     *
     * @param deleteGroupMemberEntity deleteGroupMemberEntity
     * @param requestCallback requestCallback
     * @return  0：成功
     *          1：入力パラメータ異常
     */
    public static int deleteGroupMember(DeleteGroupMemberEntity deleteGroupMemberEntity, IRequestCallback requestCallback) {
        // The same null and isValid() gate as the other requests; an invalid entity returns 1
        // before the service type is read.
        if (deleteGroupMemberEntity == null || !deleteGroupMemberEntity.isValid()) {
            UspLog.e(TAG, "call deleteGroupMember, deleteGroupMember is null or invalid data");
            return 1;
        }
        SdkDeleteGroupMemberEntity groupMemberEntity = new SdkDeleteGroupMemberEntity();
        if (deleteGroupMemberEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            groupMemberEntity.setAccountInfo(deleteGroupMemberEntity.getAccountInfo());
            groupMemberEntity.setDeviceType(deleteGroupMemberEntity.getDeviceType());
            groupMemberEntity.setGroupId(deleteGroupMemberEntity.getGroupId());
            groupMemberEntity.setGroupType(deleteGroupMemberEntity.getGroupType());
            // The members to remove come as a list, so one call can delete several members.
            groupMemberEntity.setGroupUserInfoList(deleteGroupMemberEntity.getGroupUserInfoList());
            return HwGroupManager.getInstance().deleteGroupMember(null, groupMemberEntity, requestCallback,
                    deleteGroupMemberEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * 群メンバ移譲
     *
     * @param transferGroupEntity transferGroupEntity
     * @param requestCallback requestCallback
     * @return  0：成功
     *          1：入力パラメータ異常
     */
    public static int transferGroup(TransferGroupEntity transferGroupEntity, IRequestCallback requestCallback) {
        // The same null and isValid() gate as the other requests; an invalid entity returns 1
        // before the service type is read.
        if (transferGroupEntity == null || !transferGroupEntity.isValid()) {
            UspLog.e(TAG, "call transferGroup, transferGroup is null or invalid data");
            return 1;
        }
        SdkTransferGroupEntity groupInfo = new SdkTransferGroupEntity();
        if (transferGroupEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            groupInfo.setAccountInfo(transferGroupEntity.getAccountInfo());
            groupInfo.setDeviceType(transferGroupEntity.getDeviceType());
            groupInfo.setGroupId(transferGroupEntity.getGroupId());
            // A single user info is copied here, not a list: the transfer names one target member.
            groupInfo.setGroupUserInfo(transferGroupEntity.getGroupUserInfo());
            groupInfo.setGroupType(transferGroupEntity.getGroupType());
            return HwGroupManager.getInstance().transferGroup(null, groupInfo, requestCallback,
                    transferGroupEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * 群退会
     *
     * @param groupRequestEntity groupRequestEntity
     * @param requestCallback requestCallback
     * @return  0：成功
     *          1：入力パラメータ異常
     */
    public static int quitGroup(GroupRequestEntity groupRequestEntity, IRequestCallback requestCallback) {
        // The same null and isValid() gate as the other requests; an invalid entity returns 1
        // before the service type is read.
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            UspLog.e(TAG, "call quitGroup, groupRequestEntity is null or invalid data");
            return 1;
        }
        // quitGroup and dismissGroup both take GroupRequestEntity and build SdkGroupRequestEntity,
        // but quit also copies the group type while dismiss copies only account, device type and
        // group id.
        SdkGroupRequestEntity groupNameGroupEntity = new SdkGroupRequestEntity();
        if (groupRequestEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            groupNameGroupEntity.setAccountInfo(groupRequestEntity.getAccountInfo());
            groupNameGroupEntity.setDeviceType(groupRequestEntity.getDeviceType());
            groupNameGroupEntity.setGroupId(groupRequestEntity.getGroupId());
            groupNameGroupEntity.setGroupType(groupRequestEntity.getGroupType());
            return HwGroupManager.getInstance().quitGroup(null, groupNameGroupEntity, requestCallback,
                    groupRequestEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * 情報取得
     *
     * @param groupRequestEntity 情報取得リクエスト
     * @param requestCallback コールバック
     * @return  0：成功
     *          1：入力パラメータ異常
     */
    public static int getGroupInfo(GetGroupInfoEntity groupRequestEntity, IRequestCallback requestCallback) {
        // The same null and isValid() gate as the other requests; an invalid entity returns 1
        // before the service type is read.
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            UspLog.e(TAG, "call getGroupInfo, getGroupInfo is null or invalid data");
            return 1;
        }
        SdkGetGroupInfoEntity groupInfoEntity = new SdkGetGroupInfoEntity();
        if (groupRequestEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            groupInfoEntity.setAccountInfo(groupRequestEntity.getAccountInfo());
            groupInfoEntity.setDeviceType(groupRequestEntity.getDeviceType());
            // Both the group info list and the group id list are copied; which of them the manager
            // uses is decided there.
            groupInfoEntity.setGroupInfoList(groupRequestEntity.getGroupInfoList());
            groupInfoEntity.setGroupIdList(groupRequestEntity.getGroupIdList());
            return HwGroupManager.getInstance().getGroupInfo(null, groupInfoEntity, requestCallback,
                    groupRequestEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * ユーザ参加ルーム取得
     *
     * @param groupRequestEntity groupRequestEntity
     * @param requestCallback requestCallback
     * @return  0：成功
     *          1：入力パラメータ異常
     */
    public static int getUserGroupInfo(GetUserGroupInfoEntity groupRequestEntity, IRequestCallback requestCallback) {
        // The same null and isValid() gate as the other requests; an invalid entity returns 1
        // before the service type is read.
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            UspLog.e(TAG, "call getUserGroupInfo, getUserGroupInfo is null or invalid data");
            return 1;
        }
        SdkGetUserGroupInfoEntity groupInfoEntity = new SdkGetUserGroupInfoEntity();
        if (groupRequestEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            groupInfoEntity.setAccountInfo(groupRequestEntity.getAccountInfo());
            groupInfoEntity.setDeviceType(groupRequestEntity.getDeviceType());
            // The starting sequence and maximum count are passed through unchanged; any range rule
            // for them sits in isValid() or in the manager.
            groupInfoEntity.setFromSeq(groupRequestEntity.getFromSeq());
            groupInfoEntity.setMaxNum(groupRequestEntity.getMaxNum());
            return HwGroupManager.getInstance().getUserGroupInfo(null, groupInfoEntity, requestCallback,
                    groupRequestEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * 群解散
     *
     * @param groupRequestEntity groupRequestEntity
     * @param requestCallback requestCallback
     * @return  0：成功
     *          1：入力パラメータ異常
     */
    public static int dismissGroup(GroupRequestEntity groupRequestEntity, IRequestCallback requestCallback) {
        // The same null and isValid() gate as the other requests; an invalid entity returns 1
        // before the service type is read.
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            UspLog.e(TAG, "call dismissGroup, groupInfo is null or invalid data");
            return 1;
        }
        SdkGroupRequestEntity dismissGroupEntity = new SdkGroupRequestEntity();
        if (groupRequestEntity.getMessageServiceType() == RCS_MESSAGE_SERVICETYPE) {
            dismissGroupEntity.setAccountInfo(groupRequestEntity.getAccountInfo());
            dismissGroupEntity.setDeviceType(groupRequestEntity.getDeviceType());
            // Only account, device type and group id are sent for a dismissal; no group type is
            // copied here.
            dismissGroupEntity.setGroupId(groupRequestEntity.getGroupId());
            return HwGroupManager.getInstance().dismissGroup(null, dismissGroupEntity, requestCallback,
                    groupRequestEntity.getMessageServiceType());
        }
        UspLog.e(TAG, "invalid message service type");
        return 1;
    }

    /**
     * addGroupEventListener
     *
     * @param eventListener eventListener
     */
    public static void addGroupEventListener(IGroupEventListener eventListener) {
        // A null listener is ignored silently, which also keeps null out of the
        // ConcurrentHashMap-backed set, where adding it would throw.
        if (eventListener == null) {
            return;
        }
        // Logs the listener's toString() with Locale.ROOT so the message does not depend on the
        // device locale.
        UspLog.d(TAG, String.format(Locale.ROOT, "addGroupEventListener..listener: %s", eventListener));
        // Set.add would also leave a registered listener unchanged; the contains check just skips
        // that call, so registering the same listener twice still keeps one entry.
        if (!sGroupEventListeners.contains(eventListener)) {
            sGroupEventListeners.add(eventListener);
        }
    }

    /**
     * 外部通知リスナの削除
     *
     * @param eventListener eventListener
     */
    public static void removeGroupEventHandler(IGroupEventListener eventListener) {
        // A null listener is ignored; removing a listener that was never added leaves the set
        // unchanged.
        if (eventListener != null) {
            sGroupEventListeners.remove(eventListener);
        }
    }
}
