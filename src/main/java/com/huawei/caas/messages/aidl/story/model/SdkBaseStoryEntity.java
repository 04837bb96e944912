package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkBaseStoryEntity implements Parcelable {
    protected String accountId;
    protected Object deviceType;
    protected Object needStoryInfo;
    protected String deviceId;

    public SdkBaseStoryEntity() {
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setNeedStoryInfo(Object arg0) {
        this.needStoryInfo = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(needStoryInfo);
        dest.writeString(deviceId);
    }
}
