package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountNotifyReq implements Parcelable {
    protected String accountId;
    protected String deviceId;
    protected String comId;

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }

    public void setComId(String arg0) {
        this.comId = arg0;
    }


    public OfficialAccountNotifyReq() {
    }

    protected OfficialAccountNotifyReq(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        comId = in.readString();
    }

    public static final Creator<OfficialAccountNotifyReq> CREATOR = new Creator<OfficialAccountNotifyReq>() {
        @Override
        public OfficialAccountNotifyReq createFromParcel(Parcel in) {
            return new OfficialAccountNotifyReq(in);
        }

        @Override
        public OfficialAccountNotifyReq[] newArray(int size) {
            return new OfficialAccountNotifyReq[size];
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
        dest.writeString(comId);
    }
}
