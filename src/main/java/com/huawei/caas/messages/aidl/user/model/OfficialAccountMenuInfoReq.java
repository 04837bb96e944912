package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountMenuInfoReq implements Parcelable {
    protected String accountId;
    protected String deviceId;

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }


    public OfficialAccountMenuInfoReq() {
    }

    protected OfficialAccountMenuInfoReq(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
    }

    public static final Creator<OfficialAccountMenuInfoReq> CREATOR = new Creator<OfficialAccountMenuInfoReq>() {
        @Override
        public OfficialAccountMenuInfoReq createFromParcel(Parcel in) {
            return new OfficialAccountMenuInfoReq(in);
        }

        @Override
        public OfficialAccountMenuInfoReq[] newArray(int size) {
            return new OfficialAccountMenuInfoReq[size];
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
