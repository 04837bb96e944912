package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ExpressBlockReq implements Parcelable {
    protected String accountId;
    protected String deviceId;
    protected int deviceType;

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }

    public void setDeviceType(int arg0) {
        this.deviceType = arg0;
    }


    public ExpressBlockReq() {
    }

    protected ExpressBlockReq(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        deviceType = in.readInt();
    }

    public static final Creator<ExpressBlockReq> CREATOR = new Creator<ExpressBlockReq>() {
        @Override
        public ExpressBlockReq createFromParcel(Parcel in) {
            return new ExpressBlockReq(in);
        }

        @Override
        public ExpressBlockReq[] newArray(int size) {
            return new ExpressBlockReq[size];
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
        dest.writeInt(deviceType);
    }
}
