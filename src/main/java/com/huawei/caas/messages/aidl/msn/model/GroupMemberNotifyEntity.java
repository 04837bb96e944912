package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupMemberNotifyEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;
    protected String phoneNumber;
    protected String groupId;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Object getMethodHash() {
        return null;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Object getUserNickName() {
        return null;
    }

    public Object getGroupNickName() {
        return null;
    }

    public String getGroupId() {
        return groupId;
    }

    public Object getNotifyPolicy() {
        return null;
    }

    public Object getReceiverList() {
        return null;
    }

    public Object getNotifyType() {
        return null;
    }

    public Object getNotifyContent() {
        return null;
    }


    public GroupMemberNotifyEntity() {
    }

    protected GroupMemberNotifyEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        phoneNumber = in.readString();
        groupId = in.readString();
    }

    public static final Creator<GroupMemberNotifyEntity> CREATOR = new Creator<GroupMemberNotifyEntity>() {
        @Override
        public GroupMemberNotifyEntity createFromParcel(Parcel in) {
            return new GroupMemberNotifyEntity(in);
        }

        @Override
        public GroupMemberNotifyEntity[] newArray(int size) {
            return new GroupMemberNotifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeValue(deviceType);
        dest.writeString(phoneNumber);
        dest.writeString(groupId);
    }
}
