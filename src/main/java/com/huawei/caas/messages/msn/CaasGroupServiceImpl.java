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

public class CaasGroupServiceImpl {
    public static void setNewMessageReceiver(ICaasGroupMsgCallback arg0) {
    }

    public static void setCfgClientMsgSeq(long arg0) {
    }

    public static Object notifyMsgInsertDb(long arg0) {
        return null;
    }

    public static int inviteToJoinGroup(InviteToJoinGroupEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int inviteeContinueToJoin(InviteeContinueToJoinInfo arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int applyToJoinGroup(ApplyToJoinGroupEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int agreeToJoinGroup(AgreeToJoinGroupEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int deleteGroupMember(DeleteGroupMemberEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int getGroupInfo(GetGroupInfoEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int getUserGroupInfo(GetUserGroupInfoEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int updateGroupInfo(UpdateGroupInfoEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int applyQrCode(ApplyQrCodeEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int dismissGroup(GroupRequestEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int quitGroup(GroupRequestEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int transferGroup(TransferGroupEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int groupMemberNotify(GroupMemberNotifyEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int searchGroup(SearchGroupEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }

    public static int createGroup(CreateGroupEntity arg0, ISdkRequestCallback arg1) {
        return 0;
    }
}
