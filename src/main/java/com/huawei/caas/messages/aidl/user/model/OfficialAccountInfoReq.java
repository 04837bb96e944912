package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountInfoReq implements Parcelable {
    protected String accountId;
    protected String deviceId;

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }


    public OfficialAccountInfoReq() {
    }

    protected OfficialAccountInfoReq(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
    }

    public static final Creator<OfficialAccountInfoReq> CREATOR = new Creator<OfficialAccountInfoReq>() {
        @Override
        public OfficialAccountInfoReq createFromParcel(Parcel in) {
            return new OfficialAccountInfoReq(in);
        }

        @Override
        public OfficialAccountInfoReq[] newArray(int size) {
            return new OfficialAccountInfoReq[size];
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
