package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkGetGroupStoryEntity implements Parcelable {
    protected String accountId;
    protected Object deviceType;
    protected Object fromTopicId;
    protected Object groupId;
    protected Object maxNum;
    protected Object topicId;
    protected String deviceId;

    public SdkGetGroupStoryEntity() {
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setFromTopicId(Object arg0) {
        this.fromTopicId = arg0;
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
    }

    public void setMaxNum(Object arg0) {
        this.maxNum = arg0;
    }

    public void setTopicId(Object arg0) {
        this.topicId = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }


    protected SdkGetGroupStoryEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        fromTopicId = (Object) in.readValue(getClass().getClassLoader());
        groupId = (Object) in.readValue(getClass().getClassLoader());
        maxNum = (Object) in.readValue(getClass().getClassLoader());
        topicId = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkGetGroupStoryEntity> CREATOR = new Creator<SdkGetGroupStoryEntity>() {
        @Override
        public SdkGetGroupStoryEntity createFromParcel(Parcel in) {
            return new SdkGetGroupStoryEntity(in);
        }

        @Override
        public SdkGetGroupStoryEntity[] newArray(int size) {
            return new SdkGetGroupStoryEntity[size];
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
        dest.writeValue(fromTopicId);
        dest.writeValue(groupId);
        dest.writeValue(maxNum);
        dest.writeValue(topicId);
        dest.writeString(deviceId);
    }
}
