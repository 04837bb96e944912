/*
 * Declares the binder interface of the group messaging service. It covers setup calls (init,
 * callback registration, row-insert notification, client message sequence) and group operations:
 * invite, continue joining, apply, agree, delete member, group and user-group info, update, QR
 * code, dismiss, quit, transfer, member notify, user query, search and create. Each operation
 * takes a parcelable request entity and an ISdkRequestCallback and returns void, so results reach
 * the caller only through the callback.
 */
package com.huawei.caas.messages.aidl.msn;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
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

public interface ICaasGroupService extends IInterface {
    void init() throws RemoteException;

    void registerCallback(ICaasGroupMsgCallback groupMsgCallback) throws RemoteException;

    void notifyMsgInsertDb(long rowId) throws RemoteException;

    void setCfgClientMsgSeq(long seq) throws RemoteException;

    /**
     * Several request types, such as AgreeToJoinGroupEntity and DeleteGroupMemberEntity, offer
     * isValid, which rejects an unknown device type or an empty group id.
     */
    void inviteToJoinGroup(InviteToJoinGroupEntity request, ISdkRequestCallback callback) throws RemoteException;

    void inviteeContinueToJoin(InviteeContinueToJoinInfo request, ISdkRequestCallback callback) throws RemoteException;

    void applyToJoinGroup(ApplyToJoinGroupEntity request, ISdkRequestCallback callback) throws RemoteException;

    void agreeToJoinGroup(AgreeToJoinGroupEntity request, ISdkRequestCallback callback) throws RemoteException;

    void deleteGroupMember(DeleteGroupMemberEntity request, ISdkRequestCallback callback) throws RemoteException;

    void getGroupInfo(GetGroupInfoEntity request, ISdkRequestCallback callback) throws RemoteException;

    void getUserGroupInfo(GetUserGroupInfoEntity request, ISdkRequestCallback callback) throws RemoteException;

    void updateGroupInfo(UpdateGroupInfoEntity request, ISdkRequestCallback callback) throws RemoteException;

    void applyQrCode(ApplyQrCodeEntity request, ISdkRequestCallback callback) throws RemoteException;

    /**
     * dismissGroup and quitGroup share GroupRequestEntity, so the method called, not the payload,
     * tells the two apart.
     */
    void dismissGroup(GroupRequestEntity request, ISdkRequestCallback callback) throws RemoteException;

    void quitGroup(GroupRequestEntity request, ISdkRequestCallback callback) throws RemoteException;

    void transferGroup(TransferGroupEntity request, ISdkRequestCallback callback) throws RemoteException;

    void groupMemberNotify(GroupMemberNotifyEntity request, ISdkRequestCallback callback) throws RemoteException;

    void queryUserInfo(QueryUserInfoEntity request, ISdkRequestCallback callback) throws RemoteException;

    void searchGroup(SearchGroupEntity request, ISdkRequestCallback callback) throws RemoteException;

    void createGroup(CreateGroupEntity request, ISdkRequestCallback callback) throws RemoteException;

    /**
     * asBinder returns the stub itself, so a local implementation is its own binder.
     */
    abstract class Stub extends Binder implements ICaasGroupService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasGroupService asInterface(IBinder binder) {
            // asInterface only casts: a null binder or a proxy to a service in another process
            // gives null.
            return binder instanceof ICaasGroupService ? (ICaasGroupService) binder : null;
        }
    }
}
