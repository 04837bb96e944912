/*
 * Converts group requests from the AIDL model types into the Sdk* request types and hands them to
 * the HwGroupManager singleton, and relays incoming group messages from HiImApi to a single remote
 * callback. init passes a non-null context to HwGroupManager.init, and the request methods reach
 * the manager through HwGroupManager.getInstance(). Each request method takes the same path. It
 * rejects a null input with FAIL, and every one except inviteeContinueToJoin also rejects input
 * that fails isValid. It then copies fields one by one into a new Sdk entity and returns the
 * manager's result, always passing null as the manager's first argument. The volatile callback
 * field, written by setNewMessageReceiver and read by the shared listener, is the only mutable
 * state in the class.
 */
package com.huawei.caas.messages.msn;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.caas.common.IRequestCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.InviteJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkAgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkCreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkDeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkGroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkInviteeContinueToJoin;
import com.huawei.caas.messages.aidl.msn.common.SdkSearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkTransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.SdkUpdateGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.usp.UspLog;

/**
 * Group API
 */
public class GroupApi {
    private static final String TAG = "GroupApi";

    /**
     * Returned by init for a null context and by a request method when its input entity is
     * rejected.
     */
    private static final int FAIL = 1;

    /**
     * Returned by init after a non-null context and by setNewMessageReceiver on every call.
     */
    private static final int SUCCESS = 0;

    /**
     * One listener object is shared across calls. It reads sGroupMsgCallback on every message, so
     * replacing the callback later redirects delivery without registering with HiImApi again.
     */
    private static final HiImApi.OnNewMessageReceivedListener S_LISTENER = (type, message) -> {
        // A message that arrives while no callback is set is dropped, not queued.
        if (GroupApi.sGroupMsgCallback != null) {
            try {
                GroupApi.sGroupMsgCallback.onMessageReceived(type, message);
            } catch (RemoteException e) {
                // A RemoteException, for example when the remote process has died, is only logged.
                // The message is lost, and the callback is neither cleared nor the exception
                // rethrown.
                UspLog.e(TAG, "onMessageReceived remote exception");
            }
        }
    };

    /**
     * Written by setNewMessageReceiver and read inside the listener. Being volatile, each write is
     * visible to whichever thread next runs the listener.
     */
    private static volatile ICaasGroupMsgCallback sGroupMsgCallback = null;

    private GroupApi() {
    }

    /**
     * Group service Initialization
     *
     * @param context is Context
     * @return Init result
     */
    public static int init(Context context) {
        UspLog.d(TAG, "GroupApi init");
        // A null context ends here with FAIL, so HwGroupManager.init is not called.
        if (context == null) {
            UspLog.e(TAG, "context is null or empty.");
            return FAIL;
        }
        HwGroupManager.init(context);
        return SUCCESS;
    }

    /**
     * int setNewMessageReceiver(ICaasGroupMsgCallback groupMsgCallback)
     * setNewMessageReceiver
     *
     * @param groupMsgCallback ICaasGroupMsgCallback
     * @return int
     */
    public static int setNewMessageReceiver(ICaasGroupMsgCallback groupMsgCallback) {
        // The listener is registered only while no callback is stored, so repeated calls with
        // non-null callbacks register it just once. Passing null clears the field, and the next
        // call then registers the listener again.
        if (sGroupMsgCallback == null) {
            // Registration happens before the field is assigned, so a message delivered in between
            // would find the field still null and be dropped.
            HiImApi.setOnNewMessageReceivedListener(9, S_LISTENER);
        }
        // Replaces any earlier callback unconditionally, null included, so only the most recent
        // receiver gets messages.
        sGroupMsgCallback = groupMsgCallback;
        return SUCCESS;
    }

    /**
     * Send group information to other users in the group.
     *
     * @param inviteToJoinGroup is sender information
     * @param iRequestCallback  is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int inviteToJoinGroup(InviteToJoinGroupEntity inviteToJoinGroup, IRequestCallback iRequestCallback) {
        // Which inputs are accepted is decided by the entity's own isValid; this method checks
        // only for null itself.
        if (inviteToJoinGroup == null || !inviteToJoinGroup.isValid()) {
            UspLog.e(TAG, "call inviteToJoinGroup, inviteToJoinGroup is null or invalid data");
            return FAIL;
        }
        // Copies phone number, device type, group id and type, the user list, the reason and the
        // invalid-user list. The phone number is set directly here rather than wrapped in an
        // account object.
        InviteJoinGroupEntity inviteJoinGroup = new InviteJoinGroupEntity();
        inviteJoinGroup.setPhoneNumber(inviteToJoinGroup.getPhoneNumber());
        inviteJoinGroup.setDeviceType(inviteToJoinGroup.getDeviceType());
        inviteJoinGroup.setGroupId(inviteToJoinGroup.getGroupId());
        inviteJoinGroup.setGroupType(inviteToJoinGroup.getGroupType());
        inviteJoinGroup.setGroupUserInfoList(inviteToJoinGroup.getGroupUserInfoList());
        inviteJoinGroup.setInviteReason(inviteToJoinGroup.getInviteReason());
        inviteJoinGroup.setGroupInvalidUserList(inviteToJoinGroup.getGroupInvalidUserList());
        // The manager's return value is passed back unchanged, so after validation this method
        // adds no status of its own.
        return HwGroupManager.getInstance().inviteToJoinGroup(null, inviteJoinGroup, iRequestCallback);
    }

    /**
     * inviteeContinueToJoin
     *
     * @param request informations of group
     * @param callback result of the request
     * @return int result of this function
     */
    public static int inviteeContinueToJoin(InviteeContinueToJoinInfo request, IRequestCallback callback) {
        // Only a null request is rejected; with no isValid check, any non-null request reaches the
        // manager.
        if (request == null) {
            UspLog.e(TAG, "call inviteeContinueToJoin, inviteeInfo is null data");
            return FAIL;
        }
        SdkInviteeContinueToJoin sdkRequest = new SdkInviteeContinueToJoin();
        // The phone number is wrapped in an AccountInfoEntity, unlike inviteToJoinGroup, which
        // sets it directly.
        sdkRequest.setAccountInfo(createAccountInfo(request.getPhoneNumber()));
        sdkRequest.setDeviceType(request.getDeviceType());
        sdkRequest.setInviteInfos(request.getInviteInfos());
        return HwGroupManager.getInstance().inviteeContinueToJoin(null, sdkRequest, callback);
    }

    /**
     * Apply to join in a group.
     *
     * @param applyToJoinGroup is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int applyToJoinGroup(ApplyToJoinGroupEntity applyToJoinGroup, IRequestCallback iRequestCallback) {
        if (applyToJoinGroup == null || !applyToJoinGroup.isValid()) {
            UspLog.e(TAG, "call applyToJoinGroup, applyToJoinGroup is null or invalid data");
            return FAIL;
        }
        ApplyJoinGroupEntity applyJoinGroup = new ApplyJoinGroupEntity();
        // Besides the account, it copies the apply tag, QR code, auth code and both coordinates
        // exactly as given; no checks are made here beyond isValid.
        applyJoinGroup.setAccountInfo(createAccountInfo(applyToJoinGroup.getPhoneNumber()));
        applyJoinGroup.setDeviceType(applyToJoinGroup.getDeviceType());
        applyJoinGroup.setGroupId(applyToJoinGroup.getGroupId());
        applyJoinGroup.setApplyTag(applyToJoinGroup.getApplyTag());
        applyJoinGroup.setQrCode(applyToJoinGroup.getQrCode());
        applyJoinGroup.setAuthCode(applyToJoinGroup.getAuthCode());
        applyJoinGroup.setLongitude(applyToJoinGroup.getLongitude());
        applyJoinGroup.setLatitude(applyToJoinGroup.getLatitude());
        return HwGroupManager.getInstance().applyToJoinGroup(null, applyJoinGroup, iRequestCallback);
    }

    /**
     * Builds an account object holding only the phone number. It is used by the request types
     * whose Sdk form takes an account instead of a plain phone number, and it does no checking of
     * its own.
     */
    private static AccountInfoEntity createAccountInfo(String phoneNumber) {
        AccountInfoEntity accountInfoEntity = new AccountInfoEntity();
        accountInfoEntity.setPhoneNumber(phoneNumber);
        return accountInfoEntity;
    }

    /**
     * Allow to join in a group.
     *
     * @param agreeToJoinGroup is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int agreeToJoinGroup(AgreeToJoinGroupEntity agreeToJoinGroup, IRequestCallback iRequestCallback) {
        // A rejected request never reaches HwGroupManager, so iRequestCallback is not handed on in
        // that case.
        if (agreeToJoinGroup == null || !agreeToJoinGroup.isValid()) {
            UspLog.e(TAG, "call agreeToJoinGroup, groupInfo is null or invalid data");
            return FAIL;
        }
        SdkAgreeToJoinGroupEntity agreeJoinGroup = new SdkAgreeToJoinGroupEntity();
        agreeJoinGroup.setAccountInfo(createAccountInfo(agreeToJoinGroup.getPhoneNumber()));
        // The inviter's account is taken from the request as an object, while the agreeing user's
        // own account is built from its phone number.
        agreeJoinGroup.setInviterAccountInfo(agreeToJoinGroup.getInviterAccountInfo());
        agreeJoinGroup.setDeviceType(agreeToJoinGroup.getDeviceType());
        agreeJoinGroup.setGroupId(agreeToJoinGroup.getGroupId());
        agreeJoinGroup.setApprovalType(agreeToJoinGroup.getApprovalType());
        agreeJoinGroup.setGroupUserInfoList(agreeToJoinGroup.getGroupUserInfoList());
        return HwGroupManager.getInstance().agreeToJoinGroup(null, agreeJoinGroup, iRequestCallback);
    }

    /**
     * createGroup
     *
     * @param createGroup      is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int createGroup(CreateGroupEntity createGroup, IRequestCallback iRequestCallback) {
        if (createGroup == null || !createGroup.isValid()) {
            UspLog.e(TAG, "call createGroup, createGroup is null or invalid data");
            return FAIL;
        }
        // Besides name, type, description and members, the open-app list, the invalid-user list
        // and the scenario are also forwarded. The phone number is set directly, not as an account
        // object.
        SdkCreateGroupEntity sdkCreateGroup = new SdkCreateGroupEntity();
        sdkCreateGroup.setPhoneNumber(createGroup.getPhoneNumber());
        sdkCreateGroup.setDeviceType(createGroup.getDeviceType());
        sdkCreateGroup.setGroupName(createGroup.getGroupName());
        sdkCreateGroup.setGroupType(createGroup.getGroupType());
        sdkCreateGroup.setGroupDescription(createGroup.getGroupDescription());
        sdkCreateGroup.setGroupUserInfoList(createGroup.getGroupUserInfoList());
        sdkCreateGroup.setOpenAppList(createGroup.getOpenAppList());
        sdkCreateGroup.setGroupInvalidUserList(createGroup.getGroupInvalidUserList());
        sdkCreateGroup.setScenario(createGroup.getScenario());
        return HwGroupManager.getInstance().createGroup(null, sdkCreateGroup, iRequestCallback);
    }

    /**
     * deleteGroupMember
     *
     * @param deleteGroupMember is sender information
     * @param iRequestCallback  is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int deleteGroupMember(DeleteGroupMemberEntity deleteGroupMember, IRequestCallback iRequestCallback) {
        if (deleteGroupMember == null || !deleteGroupMember.isValid()) {
            UspLog.e(TAG, "call deleteGroupMember, deleteGroupMember is null or invalid data");
            return FAIL;
        }
        // The member list to remove comes from the group user info list; group id and type are
        // copied alongside it.
        SdkDeleteGroupMemberEntity sdkDeleteGroupMemberEntity = new SdkDeleteGroupMemberEntity();
        sdkDeleteGroupMemberEntity.setPhoneNumber(deleteGroupMember.getPhoneNumber());
        sdkDeleteGroupMemberEntity.setDeviceType(deleteGroupMember.getDeviceType());
        sdkDeleteGroupMemberEntity.setGroupId(deleteGroupMember.getGroupId());
        sdkDeleteGroupMemberEntity.setGroupType(deleteGroupMember.getGroupType());
        sdkDeleteGroupMemberEntity.setGroupUserInfoList(deleteGroupMember.getGroupUserInfoList());

        return HwGroupManager.getInstance().deleteGroupMember(null, sdkDeleteGroupMemberEntity, iRequestCallback);
    }

    /**
     * getGroupInfo
     *
     * @param getGroupInfo     is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int getGroupInfo(GetGroupInfoEntity getGroupInfo, IRequestCallback iRequestCallback) {
        if (getGroupInfo == null || !getGroupInfo.isValid()) {
            UspLog.e(TAG, "call getGroupInfo, getGroupInfo is null or invalid data");
            return FAIL;
        }
        SdkGetGroupInfoEntity sdkGetGroupInfo = new SdkGetGroupInfoEntity();
        sdkGetGroupInfo.setPhoneNumber(getGroupInfo.getPhoneNumber());
        sdkGetGroupInfo.setDeviceType(getGroupInfo.getDeviceType());
        // The lookup is driven by the list of group entries in the request; no single group id is
        // set on the Sdk entity.
        sdkGetGroupInfo.setGroupInfoList(getGroupInfo.getGroupInfoList());
        return HwGroupManager.getInstance().getGroupInfo(null, sdkGetGroupInfo, iRequestCallback);
    }

    /**
     * getUserGroupInfo
     *
     * @param getUserGroupInfo is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int getUserGroupInfo(GetUserGroupInfoEntity getUserGroupInfo, IRequestCallback iRequestCallback) {
        if (getUserGroupInfo == null || !getUserGroupInfo.isValid()) {
            UspLog.e(TAG, "call getUserGroupInfo, getUserGroupInfo is null or invalid data");
            return FAIL;
        }
        SdkGetUserGroupInfoEntity sdkGetUserGroupInfo = new SdkGetUserGroupInfoEntity();
        sdkGetUserGroupInfo.setPhoneNumber(getUserGroupInfo.getPhoneNumber());
        sdkGetUserGroupInfo.setDeviceType(getUserGroupInfo.getDeviceType());
        // fromSeq and maxNum are forwarded as given, with no defaults or limits applied here.
        sdkGetUserGroupInfo.setFromSeq(getUserGroupInfo.getFromSeq());
        sdkGetUserGroupInfo.setMaxNum(getUserGroupInfo.getMaxNum());
        return HwGroupManager.getInstance().getUserGroupInfo(null, sdkGetUserGroupInfo, iRequestCallback);
    }

    /**
     * updateGroupInfo
     *
     * @param updateGroupInfo  is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int updateGroupInfo(UpdateGroupInfoEntity updateGroupInfo, IRequestCallback iRequestCallback) {
        if (updateGroupInfo == null || !updateGroupInfo.isValid()) {
            UspLog.e(TAG, "call updateGroupInfo, updateGroupInfo is null or invalid data");
            return FAIL;
        }
        // Each listed field is copied whether or not the caller filled it in; this method applies
        // no defaults.
        SdkUpdateGroupInfoEntity sdkUpdateGroupInfo = new SdkUpdateGroupInfoEntity();
        sdkUpdateGroupInfo.setPhoneNumber(updateGroupInfo.getPhoneNumber());
        sdkUpdateGroupInfo.setDeviceType(updateGroupInfo.getDeviceType());
        sdkUpdateGroupInfo.setGroupId(updateGroupInfo.getGroupId());
        sdkUpdateGroupInfo.setGroupName(updateGroupInfo.getGroupName());
        sdkUpdateGroupInfo.setGroupAnnouncement(updateGroupInfo.getGroupAnnouncement());
        sdkUpdateGroupInfo.setGroupDescription(updateGroupInfo.getGroupDescription());
        sdkUpdateGroupInfo.setGroupTags(updateGroupInfo.getGroupTags());
        sdkUpdateGroupInfo.setUserGroupTags(updateGroupInfo.getUserGroupTags());
        sdkUpdateGroupInfo.setGroupNickName(updateGroupInfo.getGroupNickName());
        sdkUpdateGroupInfo.setGroupType(updateGroupInfo.getGroupType());
        return HwGroupManager.getInstance().updateGroupInfo(null, sdkUpdateGroupInfo, iRequestCallback);
    }

    /**
     * applyQrCode
     *
     * @param applyQrCode      is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int applyQrCode(ApplyQrCodeEntity applyQrCode, IRequestCallback iRequestCallback) {
        if (applyQrCode == null || !applyQrCode.isValid()) {
            UspLog.e(TAG, "call applyQrCode, applyQrCodeInfo is null or invalid data");
            return FAIL;
        }
        SdkApplyQrCodeEntity sdkApplyQrCode = new SdkApplyQrCodeEntity();
        // Only the account, device type and group id are sent.
        sdkApplyQrCode.setAccountInfo(createAccountInfo(applyQrCode.getPhoneNumber()));
        sdkApplyQrCode.setDeviceType(applyQrCode.getDeviceType());
        sdkApplyQrCode.setGroupId(applyQrCode.getGroupId());
        return HwGroupManager.getInstance().applyQrCode(null, sdkApplyQrCode, iRequestCallback);
    }

    /**
     * dismissGroup
     *
     * @param groupInfo        is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int dismissGroup(GroupRequestEntity groupInfo, IRequestCallback iRequestCallback) {
        if (groupInfo == null || !groupInfo.isValid()) {
            UspLog.e(TAG, "call dismissGroup, groupInfo is null or invalid data");
            return FAIL;
        }
        SdkGroupRequestEntity sdkGroupRequestEntity = new SdkGroupRequestEntity();
        // Here the phone number is set directly and no group type is sent. quitGroup builds the
        // same Sdk type with an account object and a group type instead.
        sdkGroupRequestEntity.setGroupId(groupInfo.getGroupId());
        sdkGroupRequestEntity.setPhoneNumber(groupInfo.getPhoneNumber());
        sdkGroupRequestEntity.setDeviceType(groupInfo.getDeviceType());
        return HwGroupManager.getInstance().dismissGroup(null, sdkGroupRequestEntity, iRequestCallback);
    }

    /**
     * quitGroup
     *
     * @param groupRequestEntity is sender information
     * @param iRequestCallback   is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int quitGroup(GroupRequestEntity groupRequestEntity, IRequestCallback iRequestCallback) {
        if (groupRequestEntity == null || !groupRequestEntity.isValid()) {
            UspLog.e(TAG, "call quitGroup, groupRequestEntity is null or invalid data");
            return FAIL;
        }
        SdkGroupRequestEntity sdkGroupRequestEntity = new SdkGroupRequestEntity();
        // Wraps the phone number in an AccountInfoEntity, unlike dismissGroup, which sets it
        // directly on the same Sdk type.
        sdkGroupRequestEntity.setAccountInfo(createAccountInfo(groupRequestEntity.getPhoneNumber()));
        sdkGroupRequestEntity.setDeviceType(groupRequestEntity.getDeviceType());
        sdkGroupRequestEntity.setGroupId(groupRequestEntity.getGroupId());
        // Group type is forwarded here, which dismissGroup does not do.
        sdkGroupRequestEntity.setGroupType(groupRequestEntity.getGroupType());
        return HwGroupManager.getInstance().quitGroup(null, sdkGroupRequestEntity, iRequestCallback);
    }

    /**
     * transferGroup
     *
     * @param transferGroup    is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int transferGroup(TransferGroupEntity transferGroup, IRequestCallback iRequestCallback) {
        if (transferGroup == null || !transferGroup.isValid()) {
            UspLog.e(TAG, "call transferGroup, transferGroup is null or invalid data");
            return FAIL;
        }
        SdkTransferGroupEntity sdkTransferGroupEntity = new SdkTransferGroupEntity();
        sdkTransferGroupEntity.setAccountInfo(createAccountInfo(transferGroup.getPhoneNumber()));
        sdkTransferGroupEntity.setDeviceType(transferGroup.getDeviceType());
        sdkTransferGroupEntity.setGroupId(transferGroup.getGroupId());
        // A single group user info object is forwarded, not a list as in the member-related
        // requests.
        sdkTransferGroupEntity.setGroupUserInfo(transferGroup.getGroupUserInfo());
        sdkTransferGroupEntity.setGroupType(transferGroup.getGroupType());
        return HwGroupManager.getInstance().transferGroup(null, sdkTransferGroupEntity, iRequestCallback);
    }

    /**
     * groupMemberNotify
     *
     * @param groupMemberNotifyEntity Is sender information
     * @param iRequestCallback Is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int groupMemberNotify(
            GroupMemberNotifyEntity groupMemberNotifyEntity, IRequestCallback iRequestCallback) {
        if (groupMemberNotifyEntity == null || !groupMemberNotifyEntity.isValid()) {
            UspLog.e(TAG, "groupMemberNotifyEntity is null or invalid data");
            return FAIL;
        }
        SdkGroupMemberNotifyEntity sdkGroupMemberNotifyEntity = new SdkGroupMemberNotifyEntity();
        sdkGroupMemberNotifyEntity.setDeviceType(groupMemberNotifyEntity.getDeviceType());
        // The method hash, receiver list, notify policy, type and content are copied exactly as
        // given; no field is transformed.
        sdkGroupMemberNotifyEntity.setMethodHash(groupMemberNotifyEntity.getMethodHash());
        sdkGroupMemberNotifyEntity.setPhoneNumber(groupMemberNotifyEntity.getPhoneNumber());
        sdkGroupMemberNotifyEntity.setUserNickName(groupMemberNotifyEntity.getUserNickName());
        sdkGroupMemberNotifyEntity.setGroupNickName(groupMemberNotifyEntity.getGroupNickName());
        sdkGroupMemberNotifyEntity.setGroupId(groupMemberNotifyEntity.getGroupId());
        sdkGroupMemberNotifyEntity.setNotifyPolicy(groupMemberNotifyEntity.getNotifyPolicy());
        sdkGroupMemberNotifyEntity.setReceiverList(groupMemberNotifyEntity.getReceiverList());
        sdkGroupMemberNotifyEntity.setNotifyType(groupMemberNotifyEntity.getNotifyType());
        sdkGroupMemberNotifyEntity.setNotifyContent(groupMemberNotifyEntity.getNotifyContent());
        return HwGroupManager.getInstance().groupMemberNotify(null, sdkGroupMemberNotifyEntity, iRequestCallback);
    }

    /**
     * searchGroup
     *
     * @param searchGroup is sender information
     * @param iRequestCallback is iRequestCallback
     * @return Interface return value, including SUCCESS and FAIL
     */
    public static int searchGroup(SearchGroupEntity searchGroup, IRequestCallback iRequestCallback) {
        if (searchGroup == null || !searchGroup.isValid()) {
            UspLog.e(TAG, "call searchGroup, searchGroupInfo is null or invalid data");
            return FAIL;
        }
        SdkSearchGroupEntity sdkSearchGroupEntity = new SdkSearchGroupEntity();
        // Name, QR code, group id and inviter account are all copied into one request, whichever
        // of them the caller has set.
        sdkSearchGroupEntity.setAccountInfo(createAccountInfo(searchGroup.getPhoneNumber()));
        sdkSearchGroupEntity.setDeviceType(searchGroup.getDeviceType());
        sdkSearchGroupEntity.setGroupName(searchGroup.getGroupName());
        sdkSearchGroupEntity.setQrCode(searchGroup.getQrCode());
        sdkSearchGroupEntity.setGroupId(searchGroup.getGroupId());
        sdkSearchGroupEntity.setInviterAccountInfo(searchGroup.getInviterAccountInfo());
        // As with every request method, null is passed as the manager's first argument and its
        // result is returned unchanged.
        return HwGroupManager.getInstance().searchGroup(null, sdkSearchGroupEntity, iRequestCallback);
    }
}
