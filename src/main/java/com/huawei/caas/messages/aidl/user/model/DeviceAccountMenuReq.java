package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceAccountMenuReq implements Parcelable {
    protected String accountId;
    protected String deviceId;

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }


    public DeviceAccountMenuReq() {
    }

    protected DeviceAccountMenuReq(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
    }

    public static final Creator<DeviceAccountMenuReq> CREATOR = new Creator<DeviceAccountMenuReq>() {
        @Override
        public DeviceAccountMenuReq createFromParcel(Parcel in) {
            return new DeviceAccountMenuReq(in);
        }

        @Override
        public DeviceAccountMenuReq[] newArray(int size) {
            return new DeviceAccountMenuReq[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(deviceId);
    }
}
