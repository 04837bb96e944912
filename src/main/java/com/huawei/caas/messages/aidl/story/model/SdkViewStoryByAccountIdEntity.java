package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkViewStoryByAccountIdEntity extends SdkStoryAccountEntity {
    protected Object queryAccountId;
    protected Object fromTopicId;
    protected Object maxNum;
    protected Object storyOrder;
    protected Object scenario;
    protected Object responseType;

    public SdkViewStoryByAccountIdEntity() {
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

    public void setStoryOrder(Object arg0) {
        this.storyOrder = arg0;
    }

    public void setScenario(Object arg0) {
        this.scenario = arg0;
    }

    public void setResponseType(Object arg0) {
        this.responseType = arg0;
    }

    protected SdkViewStoryByAccountIdEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        queryAccountId = (Object) in.readValue(getClass().getClassLoader());
        fromTopicId = (Object) in.readValue(getClass().getClassLoader());
        maxNum = (Object) in.readValue(getClass().getClassLoader());
        storyOrder = (Object) in.readValue(getClass().getClassLoader());
        scenario = (Object) in.readValue(getClass().getClassLoader());
        responseType = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkViewStoryByAccountIdEntity> CREATOR = new Creator<SdkViewStoryByAccountIdEntity>() {
        @Override
        public SdkViewStoryByAccountIdEntity createFromParcel(Parcel in) {
            return new SdkViewStoryByAccountIdEntity(in);
        }

        @Override
        public SdkViewStoryByAccountIdEntity[] newArray(int size) {
            return new SdkViewStoryByAccountIdEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(queryAccountId);
        dest.writeValue(fromTopicId);
        dest.writeValue(maxNum);
        dest.writeValue(storyOrder);
        dest.writeValue(scenario);
        dest.writeValue(responseType);
        dest.writeString(deviceId);
    }
}
