package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.usp.UspLog;
import java.util.List;

public class InviteToJoinGroupEntity implements Parcelable {
    protected boolean valid;
    protected String groupId;
    protected String phoneNumber;
    protected Integer deviceType;
    protected int groupType;
    protected List<AccountInfoEntity> groupUserInfoList;
    protected String inviteReason;
    protected List<AccountInfoEntity> groupInvalidUserList;

    public boolean isValid() {
        return valid;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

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
        valid = in.readByte() != 0;
        groupId = in.readString();
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(groupId);
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
        dest.writeInt(groupType);
        dest.writeTypedList(groupUserInfoList);
        dest.writeString(inviteReason);
        dest.writeTypedList(groupInvalidUserList);
    }
}
