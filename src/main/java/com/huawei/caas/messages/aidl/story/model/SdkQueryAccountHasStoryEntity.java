package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkQueryAccountHasStoryEntity implements Parcelable {
    protected String accountId;
    protected Object deviceType;
    protected Object queryAccounts;
    protected String deviceId;

    public SdkQueryAccountHasStoryEntity() {
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setQueryAccounts(Object arg0) {
        this.queryAccounts = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }


    protected SdkQueryAccountHasStoryEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        queryAccounts = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkQueryAccountHasStoryEntity> CREATOR = new Creator<SdkQueryAccountHasStoryEntity>() {
        @Override
        public SdkQueryAccountHasStoryEntity createFromParcel(Parcel in) {
            return new SdkQueryAccountHasStoryEntity(in);
        }

        @Override
        public SdkQueryAccountHasStoryEntity[] newArray(int size) {
            return new SdkQueryAccountHasStoryEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(queryAccounts);
        dest.writeString(deviceId);
    }
}
