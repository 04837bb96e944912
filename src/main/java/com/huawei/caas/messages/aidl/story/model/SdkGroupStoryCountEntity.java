package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkGroupStoryCountEntity implements Parcelable {
    protected String accountId;
    protected Object deviceType;
    protected Object groupId;
    protected String deviceId;

    public SdkGroupStoryCountEntity() {
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }


    protected SdkGroupStoryCountEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        groupId = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkGroupStoryCountEntity> CREATOR = new Creator<SdkGroupStoryCountEntity>() {
        @Override
        public SdkGroupStoryCountEntity createFromParcel(Parcel in) {
            return new SdkGroupStoryCountEntity(in);
        }

        @Override
        public SdkGroupStoryCountEntity[] newArray(int size) {
            return new SdkGroupStoryCountEntity[size];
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
        dest.writeValue(groupId);
        dest.writeString(deviceId);
    }
}
