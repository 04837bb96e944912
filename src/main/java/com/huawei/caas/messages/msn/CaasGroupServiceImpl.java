/*
 * Static entry points for group operations. Each request method takes a request entity and a
 * client ISdkRequestCallback. It builds a lambda that calls the same-named GroupApi method with
 * the entity and a new RequestCallbackAdapter around the callback, casts the lambda to IRequest,
 * and returns the int from work, which is given the unwrapped callback. The three other methods
 * pass straight through: the group message receiver goes to GroupApi, and the two sequence calls
 * go to HiImApi. No state is held in this class.
 */
package com.huawei.caas.messages.msn;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;
import com.huawei.caas.messages.common.IRequest;
import com.huawei.caas.messages.common.RequestCallbackAdapter;
import com.huawei.caas.messages.im.HiImApi;

/**
 * Group service behind CaasGroupService's binder: each request goes to GroupApi with the client's
 * callback wrapped in a RequestCallbackAdapter; an invalid request fails the callback at once.
 */
public final class CaasGroupServiceImpl {
    /**
     * Private, so no instance can be made outside the class; every member is static.
     */
    private CaasGroupServiceImpl() {
    }

    /**
     * The receiver is kept by GroupApi, not here, so GroupApi decides whether a second call
     * replaces the first.
     */
    public static void setNewMessageReceiver(ICaasGroupMsgCallback callback) {
        GroupApi.setNewMessageReceiver(callback);
    }

    /**
     * The sequence goes to HiImApi unchanged, with no range check here, so any long value reaches
     * it, zero or negative included.
     */
    public static void setCfgClientMsgSeq(long sequence) {
        HiImApi.setCfgClientMsgSeq(sequence);
    }

    /**
     * This is the same HiImApi call that CaasUserServiceImpl.notifyMsgInsertDb makes, so either
     * service can report the sequence of a stored message.
     */
    public static void notifyMsgInsertDb(long msgSeq) {
        HiImApi.notifyMsgInsertDb(msgSeq);
    }

    /**
     * The adapter is created inside the lambda, so one exists only if work runs the lambda; work
     * and the adapter see the same client callback.
     */
    public static int inviteToJoinGroup(InviteToJoinGroupEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.inviteToJoinGroup(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int inviteeContinueToJoin(InviteeContinueToJoinInfo request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.inviteeContinueToJoin(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int applyToJoinGroup(ApplyToJoinGroupEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.applyToJoinGroup(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * agreeToJoinGroup and deleteGroupMember take entities from aidl.msn.common, while the invite
     * and apply calls take aidl.msn.model types; the routing is the same for all of them.
     */
    public static int agreeToJoinGroup(AgreeToJoinGroupEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.agreeToJoinGroup(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int deleteGroupMember(DeleteGroupMemberEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.deleteGroupMember(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int getGroupInfo(GetGroupInfoEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.getGroupInfo(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int getUserGroupInfo(GetUserGroupInfoEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.getUserGroupInfo(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int updateGroupInfo(UpdateGroupInfoEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.updateGroupInfo(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int applyQrCode(ApplyQrCodeEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.applyQrCode(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * dismissGroup and quitGroup both take a GroupRequestEntity, so only the GroupApi method that
     * is called tells the two operations apart.
     */
    public static int dismissGroup(GroupRequestEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.dismissGroup(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int quitGroup(GroupRequestEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.quitGroup(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int transferGroup(TransferGroupEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.transferGroup(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int groupMemberNotify(GroupMemberNotifyEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.groupMemberNotify(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    public static int searchGroup(SearchGroupEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.searchGroup(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }

    /**
     * No null check is made on the entity in this class, so a null request is passed on to
     * GroupApi inside the lambda.
     */
    public static int createGroup(CreateGroupEntity request, ISdkRequestCallback callback) {
        return ((IRequest) () -> GroupApi.createGroup(request, new RequestCallbackAdapter<>(callback))).work(callback);
    }
}
