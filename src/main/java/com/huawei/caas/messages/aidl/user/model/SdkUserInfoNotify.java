/*
 * Carries a user-info notification across a Parcel boundary: the setters fill it, writeToParcel
 * flattens it, and CREATOR rebuilds it through the Parcel constructor. The constructor reads the
 * fields in exactly the order writeToParcel writes them, so the two must change together.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkUserInfoNotify implements Parcelable {
    /**
     * Boxed so that an absent device type survives the parcel, because writeValue and readValue
     * carry null; privatePolicy is an int and always comes back as a number.
     */
    private Integer deviceType;
    private String accountId;
    private String deviceId;
    private int privatePolicy;
    private SdkUserInfo userInfo;

    public SdkUserInfoNotify() {
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPrivatePolicy(int privatePolicy) {
        this.privatePolicy = privatePolicy;
    }

    public void setUserInfo(SdkUserInfo userInfo) {
        this.userInfo = userInfo;
    }


    protected SdkUserInfoNotify(Parcel in) {
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        accountId = in.readString();
        deviceId = in.readString();
        privatePolicy = in.readInt();
        // The nested SdkUserInfo is rebuilt with its own class loader, and a null written by
        // writeParcelable reads back as null.
        userInfo = in.readParcelable(SdkUserInfo.class.getClassLoader());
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
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeInt(privatePolicy);
        dest.writeParcelable(userInfo, flags);
    }
}
