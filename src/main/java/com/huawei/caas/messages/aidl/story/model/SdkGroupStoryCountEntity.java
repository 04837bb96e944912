package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkGroupStoryCountEntity extends SdkStoryAccountEntity {
    protected Object groupId;

    public SdkGroupStoryCountEntity() {
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(groupId);
        dest.writeString(deviceId);
    }
}
