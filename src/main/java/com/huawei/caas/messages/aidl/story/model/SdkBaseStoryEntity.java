package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkBaseStoryEntity extends SdkStoryAccountEntity {
    protected Object needStoryInfo;

    public SdkBaseStoryEntity() {
    }

    public void setNeedStoryInfo(Object arg0) {
        this.needStoryInfo = arg0;
    }

    protected SdkBaseStoryEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        needStoryInfo = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkBaseStoryEntity> CREATOR = new Creator<SdkBaseStoryEntity>() {
        @Override
        public SdkBaseStoryEntity createFromParcel(Parcel in) {
            return new SdkBaseStoryEntity(in);
        }

        @Override
        public SdkBaseStoryEntity[] newArray(int size) {
            return new SdkBaseStoryEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(needStoryInfo);
        dest.writeString(deviceId);
    }
}
