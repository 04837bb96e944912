package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkGetUserStoryEntity extends SdkStoryAccountEntity {
    protected Object queryAccountId;
    protected Object fromTopicId;
    protected Object maxNum;
    protected Object queryType;
    protected Object storyType;
    protected Object topicId;
    protected Object optType;

    public SdkGetUserStoryEntity() {
    }

    public void setQueryAccountId(Object arg0) {
        this.queryAccountId = arg0;
    }

    public void setFromTopicId(Object arg0) {
        this.fromTopicId = arg0;
    }

    public void setMaxNum(Object arg0) {
        this.maxNum = arg0;
    }

    public void setQueryType(Object arg0) {
        this.queryType = arg0;
    }

    public void setStoryType(Object arg0) {
        this.storyType = arg0;
    }

    public void setTopicId(Object arg0) {
        this.topicId = arg0;
    }

    public void setOptType(Object arg0) {
        this.optType = arg0;
    }

    protected SdkGetUserStoryEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        queryAccountId = (Object) in.readValue(getClass().getClassLoader());
        fromTopicId = (Object) in.readValue(getClass().getClassLoader());
        maxNum = (Object) in.readValue(getClass().getClassLoader());
        queryType = (Object) in.readValue(getClass().getClassLoader());
        storyType = (Object) in.readValue(getClass().getClassLoader());
        topicId = (Object) in.readValue(getClass().getClassLoader());
        optType = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkGetUserStoryEntity> CREATOR = new Creator<SdkGetUserStoryEntity>() {
        @Override
        public SdkGetUserStoryEntity createFromParcel(Parcel in) {
            return new SdkGetUserStoryEntity(in);
        }

        @Override
        public SdkGetUserStoryEntity[] newArray(int size) {
            return new SdkGetUserStoryEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(queryAccountId);
        dest.writeValue(fromTopicId);
        dest.writeValue(maxNum);
        dest.writeValue(queryType);
        dest.writeValue(storyType);
        dest.writeValue(topicId);
        dest.writeValue(optType);
        dest.writeString(deviceId);
    }
}
