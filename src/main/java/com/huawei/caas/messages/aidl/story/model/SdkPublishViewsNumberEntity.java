package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkPublishViewsNumberEntity extends SdkStoryAccountEntity {
    protected Object publisherAccountId;
    protected Object topicIdList;

    public SdkPublishViewsNumberEntity() {
    }

    public void setPublisherAccountId(Object arg0) {
        this.publisherAccountId = arg0;
    }

    public void setTopicIdList(Object arg0) {
        this.topicIdList = arg0;
    }

    protected SdkPublishViewsNumberEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        publisherAccountId = (Object) in.readValue(getClass().getClassLoader());
        topicIdList = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkPublishViewsNumberEntity> CREATOR = new Creator<SdkPublishViewsNumberEntity>() {
        @Override
        public SdkPublishViewsNumberEntity createFromParcel(Parcel in) {
            return new SdkPublishViewsNumberEntity(in);
        }

        @Override
        public SdkPublishViewsNumberEntity[] newArray(int size) {
            return new SdkPublishViewsNumberEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(publisherAccountId);
        dest.writeValue(topicIdList);
        dest.writeString(deviceId);
    }
}
