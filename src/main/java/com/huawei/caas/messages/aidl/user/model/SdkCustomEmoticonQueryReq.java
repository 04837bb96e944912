package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkCustomEmoticonQueryReq implements Parcelable {
    protected String accountId;
    protected String deviceId;
    protected Integer deviceType;

    public Integer getDeviceType() {
        return deviceType;
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }

    public String getAccountId() {
        return accountId;
    }


    public SdkCustomEmoticonQueryReq() {
    }

    protected SdkCustomEmoticonQueryReq(Parcel in) {
        accountId = in.readString();
        deviceId = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkCustomEmoticonQueryReq> CREATOR = new Creator<SdkCustomEmoticonQueryReq>() {
        @Override
        public SdkCustomEmoticonQueryReq createFromParcel(Parcel in) {
            return new SdkCustomEmoticonQueryReq(in);
        }

        @Override
        public SdkCustomEmoticonQueryReq[] newArray(int size) {
            return new SdkCustomEmoticonQueryReq[size];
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
        dest.writeValue(deviceType);
    }
}
