package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import com.huawei.caas.messages.aidl.msn.common.GroupPhoneEntity;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.usp.UspLog;
import java.util.List;

public class InviteToJoinGroupEntity extends GroupPhoneEntity {
    protected int groupType;
    protected List<AccountInfoEntity> groupUserInfoList;
    protected String inviteReason;
    protected List<AccountInfoEntity> groupInvalidUserList;

    public int getGroupType() {
        return groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public String getInviteReason() {
        return inviteReason;
    }

    public List<AccountInfoEntity> getGroupInvalidUserList() {
        return groupInvalidUserList;
    }

    public InviteToJoinGroupEntity() {
    }

    protected InviteToJoinGroupEntity(Parcel in) {
        super(in);
        groupType = in.readInt();
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        inviteReason = in.readString();
        groupInvalidUserList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    public static final Creator<InviteToJoinGroupEntity> CREATOR = new Creator<InviteToJoinGroupEntity>() {
        @Override
        public InviteToJoinGroupEntity createFromParcel(Parcel in) {
            return new InviteToJoinGroupEntity(in);
        }

        @Override
        public InviteToJoinGroupEntity[] newArray(int size) {
            return new InviteToJoinGroupEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(groupType);
        dest.writeTypedList(groupUserInfoList);
        dest.writeString(inviteReason);
        dest.writeTypedList(groupInvalidUserList);
    }
}
