package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkUserInfoNotify implements Parcelable {
    protected Object deviceType;
    protected Object accountId;
    protected Object deviceId;
    protected Object privatePolicy;
    protected Object userInfo;

    public SdkUserInfoNotify() {
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setAccountId(Object arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(Object arg0) {
        this.deviceId = arg0;
    }

    public void setPrivatePolicy(Object arg0) {
        this.privatePolicy = arg0;
    }

    public void setUserInfo(Object arg0) {
        this.userInfo = arg0;
    }


    protected SdkUserInfoNotify(Parcel in) {
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        accountId = (Object) in.readValue(getClass().getClassLoader());
        deviceId = (Object) in.readValue(getClass().getClassLoader());
        privatePolicy = (Object) in.readValue(getClass().getClassLoader());
        userInfo = (Object) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkUserInfoNotify> CREATOR = new Creator<SdkUserInfoNotify>() {
        @Override
        public SdkUserInfoNotify createFromParcel(Parcel in) {
            return new SdkUserInfoNotify(in);
        }

        @Override
        public SdkUserInfoNotify[] newArray(int size) {
            return new SdkUserInfoNotify[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceType);
        dest.writeValue(accountId);
        dest.writeValue(deviceId);
        dest.writeValue(privatePolicy);
        dest.writeValue(userInfo);
    }
}
