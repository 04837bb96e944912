package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkGroupMemberNotifyEntity implements Parcelable {
    protected Object deviceType;
    protected Object methodHash;
    protected Object phoneNumber;
    protected Object userNickName;
    protected Object groupNickName;
    protected Object groupId;
    protected Object notifyPolicy;
    protected Object receiverList;
    protected Object notifyType;
    protected Object notifyContent;

    public SdkGroupMemberNotifyEntity() {
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setMethodHash(Object arg0) {
        this.methodHash = arg0;
    }

    public void setPhoneNumber(Object arg0) {
        this.phoneNumber = arg0;
    }

    public void setUserNickName(Object arg0) {
        this.userNickName = arg0;
    }

    public void setGroupNickName(Object arg0) {
        this.groupNickName = arg0;
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
    }

    public void setNotifyPolicy(Object arg0) {
        this.notifyPolicy = arg0;
    }

    public void setReceiverList(Object arg0) {
        this.receiverList = arg0;
    }

    public void setNotifyType(Object arg0) {
        this.notifyType = arg0;
    }

    public void setNotifyContent(Object arg0) {
        this.notifyContent = arg0;
    }


    protected SdkGroupMemberNotifyEntity(Parcel in) {
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        methodHash = (Object) in.readValue(getClass().getClassLoader());
        phoneNumber = (Object) in.readValue(getClass().getClassLoader());
        userNickName = (Object) in.readValue(getClass().getClassLoader());
        groupNickName = (Object) in.readValue(getClass().getClassLoader());
        groupId = (Object) in.readValue(getClass().getClassLoader());
        notifyPolicy = (Object) in.readValue(getClass().getClassLoader());
        receiverList = (Object) in.readValue(getClass().getClassLoader());
        notifyType = (Object) in.readValue(getClass().getClassLoader());
        notifyContent = (Object) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkGroupMemberNotifyEntity> CREATOR = new Creator<SdkGroupMemberNotifyEntity>() {
        @Override
        public SdkGroupMemberNotifyEntity createFromParcel(Parcel in) {
            return new SdkGroupMemberNotifyEntity(in);
        }

        @Override
        public SdkGroupMemberNotifyEntity[] newArray(int size) {
            return new SdkGroupMemberNotifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceType);
        dest.writeValue(methodHash);
        dest.writeValue(phoneNumber);
        dest.writeValue(userNickName);
        dest.writeValue(groupNickName);
        dest.writeValue(groupId);
        dest.writeValue(notifyPolicy);
        dest.writeValue(receiverList);
        dest.writeValue(notifyType);
        dest.writeValue(notifyContent);
    }
}
