package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class GroupMemberNotifyEntity implements Parcelable {
    private boolean valid;
    private Integer deviceType;
    private String methodHash;
    private String phoneNumber;
    private String userNickName;
    private String groupNickName;
    private String groupId;
    private int notifyPolicy;
    private List<AccountInfoEntity> receiverList;
    private int notifyType;
    private String notifyContent;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getMethodHash() {
        return methodHash;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public String getGroupNickName() {
        return groupNickName;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getNotifyPolicy() {
        return notifyPolicy;
    }

    public List<AccountInfoEntity> getReceiverList() {
        return receiverList;
    }

    public int getNotifyType() {
        return notifyType;
    }

    public String getNotifyContent() {
        return notifyContent;
    }


    public GroupMemberNotifyEntity() {
    }

    protected GroupMemberNotifyEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        methodHash = in.readString();
        phoneNumber = in.readString();
        userNickName = in.readString();
        groupNickName = in.readString();
        groupId = in.readString();
        notifyPolicy = in.readInt();
        receiverList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        notifyType = in.readInt();
        notifyContent = in.readString();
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
        dest.writeString(methodHash);
        dest.writeString(phoneNumber);
        dest.writeString(userNickName);
        dest.writeString(groupNickName);
        dest.writeString(groupId);
        dest.writeInt(notifyPolicy);
        dest.writeTypedList(receiverList);
        dest.writeInt(notifyType);
        dest.writeString(notifyContent);
    }
}
