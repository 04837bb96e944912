package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkGetGroupStoryEntity extends SdkStoryAccountEntity {
    protected Object fromTopicId;
    protected Object groupId;
    protected Object maxNum;
    protected Object topicId;

    public SdkGetGroupStoryEntity() {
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
