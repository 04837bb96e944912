package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkStoryVariableInfoListEntity extends SdkStoryAccountEntity {
    protected Object queryAccountId;
    protected Object topicIdList;
    protected Object queryType;

    public SdkStoryVariableInfoListEntity() {
    }

    public void setQueryAccountId(Object arg0) {
        this.queryAccountId = arg0;
    }

    public void setTopicIdList(Object arg0) {
        this.topicIdList = arg0;
    }

    public void setQueryType(Object arg0) {
        this.queryType = arg0;
    }

    protected SdkStoryVariableInfoListEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        queryAccountId = (Object) in.readValue(getClass().getClassLoader());
        topicIdList = (Object) in.readValue(getClass().getClassLoader());
        queryType = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkStoryVariableInfoListEntity> CREATOR = new Creator<SdkStoryVariableInfoListEntity>() {
        @Override
        public SdkStoryVariableInfoListEntity createFromParcel(Parcel in) {
            return new SdkStoryVariableInfoListEntity(in);
        }

        @Override
        public SdkStoryVariableInfoListEntity[] newArray(int size) {
            return new SdkStoryVariableInfoListEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(queryAccountId);
        dest.writeValue(topicIdList);
        dest.writeValue(queryType);
        dest.writeString(deviceId);
    }
}
