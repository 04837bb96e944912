package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkQueryAccountHasStoryEntity extends SdkStoryAccountEntity {
    protected Object queryAccounts;

    public SdkQueryAccountHasStoryEntity() {
    }

    public void setQueryAccounts(Object arg0) {
        this.queryAccounts = arg0;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(queryAccounts);
        dest.writeString(deviceId);
    }
}
