package com.huawei.caas.messages.engine.hitrans;

import com.huawei.caas.messages.aidl.msn.common.ApplyJoinGroupEntity;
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
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.im.HwMessageData;
import com.huawei.caas.messages.engine.mts.StatusInfo;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import java.util.List;

public class TaskRecord {
    protected long msgId;
    protected boolean sendTask;

    public long getMsgId() {
        return msgId;
    }

    public boolean isSendTask() {
        return sendTask;
    }

    public static TaskRecord getWorkingTaskByRemoteId(String arg0) {
        return null;
    }

    public static boolean hasAllowCellularTask(String arg0) {
        return false;
    }

    public static boolean hasWorkingTask(String arg0) {
        return false;
    }

    public static MtsMessageParams mtsQueryMsgInfo(long arg0) {
        return null;
    }

    public static Object insertMtsInfoToDb(List<HwMessageData> arg0) {
        return null;
    }

    public static Object resendMtsByMsgData(HwMessageData arg0) {
        return null;
    }

    public static Object deleteFilesByMessageIds(long[] arg0) {
        return null;
    }

    public static Object updateMtsFileInfo(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateCloudParamToForwardMessage(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateMediaTag(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateMtsStatus(StatusInfo arg0) {
        return null;
    }

    public static Object executeResendMts(HwMessageData arg0, boolean arg1) {
        return null;
    }

    public static Object insertForwardMessageInfo(HwMessageData arg0) {
        return null;
    }

    public static Object updateMtsCopyToLocalSuccess(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateFileTransPath(MtsMessageParams arg0) {
        return null;
    }

    public static Object insertDownloadMtsInfoToDb(MtsMessageParams arg0) {
        return null;
    }

    public static Object updateForwardMessageInfo(MtsMessageParams arg0, int arg1) {
        return null;
    }

    public static Object getDownloadMtsMessageInfo(long arg0, String arg1, int arg2) {
        return null;
    }

    public static Object getCancelDownloadMtsMessageInfo(long arg0, String arg1) {
        return null;
    }

    public static Object updateMtsFileStatusRemote(MtsMessageParams arg0, int arg1, int arg2) {
        return null;
    }

    public static int inviteToJoinGroup(Object arg0, InviteJoinGroupEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int inviteeContinueToJoin(Object arg0, SdkInviteeContinueToJoin arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int applyToJoinGroup(Object arg0, ApplyJoinGroupEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int agreeToJoinGroup(Object arg0, SdkAgreeToJoinGroupEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int createGroup(Object arg0, SdkCreateGroupEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int deleteGroupMember(Object arg0, SdkDeleteGroupMemberEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int getGroupInfo(Object arg0, SdkGetGroupInfoEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int getUserGroupInfo(Object arg0, SdkGetUserGroupInfoEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int updateGroupInfo(Object arg0, SdkUpdateGroupInfoEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int applyQrCode(Object arg0, SdkApplyQrCodeEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int dismissGroup(Object arg0, SdkGroupRequestEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int quitGroup(Object arg0, SdkGroupRequestEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int transferGroup(Object arg0, SdkTransferGroupEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int groupMemberNotify(Object arg0, SdkGroupMemberNotifyEntity arg1, IRequestCallback arg2) {
        return 0;
    }

    public static int searchGroup(Object arg0, SdkSearchGroupEntity arg1, IRequestCallback arg2) {
        return 0;
    }
}
