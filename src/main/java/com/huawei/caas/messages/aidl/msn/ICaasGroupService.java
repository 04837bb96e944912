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

    void registerCallback(ICaasGroupMsgCallback arg0) throws RemoteException;

    void notifyMsgInsertDb(long arg0) throws RemoteException;

    void setCfgClientMsgSeq(long arg0) throws RemoteException;

    void inviteToJoinGroup(InviteToJoinGroupEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void inviteeContinueToJoin(InviteeContinueToJoinInfo arg0, ISdkRequestCallback arg1) throws RemoteException;

    void applyToJoinGroup(ApplyToJoinGroupEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void agreeToJoinGroup(AgreeToJoinGroupEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void deleteGroupMember(DeleteGroupMemberEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void getGroupInfo(GetGroupInfoEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void getUserGroupInfo(GetUserGroupInfoEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void updateGroupInfo(UpdateGroupInfoEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void applyQrCode(ApplyQrCodeEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void dismissGroup(GroupRequestEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void quitGroup(GroupRequestEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void transferGroup(TransferGroupEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void groupMemberNotify(GroupMemberNotifyEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void queryUserInfo(QueryUserInfoEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void searchGroup(SearchGroupEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    void createGroup(CreateGroupEntity arg0, ISdkRequestCallback arg1) throws RemoteException;

    abstract class Stub extends Binder implements ICaasGroupService {
        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ICaasGroupService asInterface(IBinder binder) {
            return binder instanceof ICaasGroupService ? (ICaasGroupService) binder : null;
        }
    }
}
