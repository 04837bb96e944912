/*
 * Exposes the group messaging operations over Binder: getBinder hands out a new stub whose methods
 * receive request entities and ISdkRequestCallback objects from a remote caller. Apart from init,
 * each method with a body does no work on the binder thread. It posts a lambda to one shared
 * Handler on the main looper, and that lambda calls the matching static method on
 * CaasGroupServiceImpl. Because every post goes through the same Handler, these calls run one at a
 * time on the main thread, in the order they were posted. The binder call returns before that work
 * starts, and the AIDL methods are void, so results can only reach the caller through the
 * callbacks it passed in.
 */
package com.huawei.caas.messages.msn;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.huawei.caas.HwCaasEngine;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupMsgCallback;
import com.huawei.caas.messages.aidl.msn.ICaasGroupService;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.common.ApplyQrCodeEntity;
import com.huawei.caas.messages.aidl.msn.common.DeleteGroupMemberEntity;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.GroupRequestEntity;
import com.huawei.caas.messages.aidl.msn.common.QueryUserInfoEntity;
import com.huawei.caas.messages.aidl.msn.common.SearchGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.ApplyToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.CreateGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.GetGroupInfoEntity;
import com.huawei.caas.messages.aidl.msn.model.GroupMemberNotifyEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteToJoinGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.InviteeContinueToJoinInfo;
import com.huawei.caas.messages.aidl.msn.model.TransferGroupEntity;
import com.huawei.caas.messages.aidl.msn.model.UpdateGroupInfoEntity;

public class CaasGroupService {
    /**
     * Static, so every stub instance shares it; it is bound to the main looper, so a slow posted
     * call delays all later posted calls from every client.
     */
    private static final Handler S_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * Returns a fresh stub on each call; stubs keep no state of their own, so all of them funnel
     * into the same handler and the same static impl methods.
     */
    public static IBinder getBinder() {
        return new CaasGroupServiceStub();
    }

    /**
     * AIDL calls arrive here on binder threads, which is why the methods hand their work to
     * S_HANDLER instead of running it in place.
     */
    private static class CaasGroupServiceStub extends ICaasGroupService.Stub {
        @Override
        public void init() {
            // Runs synchronously on the calling binder thread rather than through the handler,
            // using the engine's context, so initialization has finished by the time this binder
            // call returns.
            GroupApi.init(HwCaasEngine.getContext());
        }

        @Override
        public void registerCallback(ICaasGroupMsgCallback groupMsgCallback) {
            // The receiver is stored only later, on the main thread; because the handler runs
            // posts in order, any request posted after this call runs after the receiver is set.
            S_HANDLER.post(() -> CaasGroupServiceImpl.setNewMessageReceiver(groupMsgCallback));
        }

        @Override
        public void setCfgClientMsgSeq(long requestId) {
            // The id is captured by value in the lambda, so the value passed at call time is the
            // one the impl sees when the post runs.
            S_HANDLER.post(() -> CaasGroupServiceImpl.setCfgClientMsgSeq(requestId));
        }

        @Override
        public void notifyMsgInsertDb(long requestId) {
            // Returns to the caller at once; the notification reaches CaasGroupServiceImpl only
            // when the main thread reaches this post.
            S_HANDLER.post(() -> CaasGroupServiceImpl.notifyMsgInsertDb(requestId));
        }

        @Override
        public void inviteToJoinGroup(InviteToJoinGroupEntity request, ISdkRequestCallback callback) {
            // Request and callback are captured as given; no null or validity check happens before
            // posting.
            S_HANDLER.post(() -> CaasGroupServiceImpl.inviteToJoinGroup(request, callback));
        }

        @Override
        public void inviteeContinueToJoin(InviteeContinueToJoinInfo request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.inviteeContinueToJoin(request, callback));
        }

        @Override
        public void applyToJoinGroup(ApplyToJoinGroupEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.applyToJoinGroup(request, callback));
        }

        @Override
        public void agreeToJoinGroup(AgreeToJoinGroupEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.agreeToJoinGroup(request, callback));
        }

        @Override
        public void deleteGroupMember(DeleteGroupMemberEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.deleteGroupMember(request, callback));
        }

        @Override
        public void getGroupInfo(GetGroupInfoEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.getGroupInfo(request, callback));
        }

        @Override
        public void getUserGroupInfo(GetUserGroupInfoEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.getUserGroupInfo(request, callback));
        }

        @Override
        public void updateGroupInfo(UpdateGroupInfoEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.updateGroupInfo(request, callback));
        }

        @Override
        public void applyQrCode(ApplyQrCodeEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.applyQrCode(request, callback));
        }

        @Override
        public void dismissGroup(GroupRequestEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.dismissGroup(request, callback));
        }

        @Override
        public void quitGroup(GroupRequestEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.quitGroup(request, callback));
        }

        @Override
        public void transferGroup(TransferGroupEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.transferGroup(request, callback));
        }

        @Override
        public void groupMemberNotify(GroupMemberNotifyEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.groupMemberNotify(request, callback));
        }

        @Override
        public void queryUserInfo(QueryUserInfoEntity request, ISdkRequestCallback callback) {

        }

        @Override
        public void searchGroup(SearchGroupEntity request, ISdkRequestCallback callback) {
            S_HANDLER.post(() -> CaasGroupServiceImpl.searchGroup(request, callback));
        }

        @Override
        public void createGroup(CreateGroupEntity request, ISdkRequestCallback callback) {
            // Follows the same pattern as the other requests: it is queued behind every call
            // posted earlier.
            S_HANDLER.post(() -> CaasGroupServiceImpl.createGroup(request, callback));
        }
    }
}
