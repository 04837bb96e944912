package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkGetGroupCommentEntity extends SdkStoryAccountEntity {
    protected Object topicIdList;
    protected Object publishType;

    public SdkGetGroupCommentEntity() {
    }

    public void setTopicIdList(Object arg0) {
        this.topicIdList = arg0;
    }

    public void setPublishType(Object arg0) {
        this.publishType = arg0;
    }

    protected SdkGetGroupCommentEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        topicIdList = (Object) in.readValue(getClass().getClassLoader());
        publishType = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkGetGroupCommentEntity> CREATOR = new Creator<SdkGetGroupCommentEntity>() {
        @Override
        public SdkGetGroupCommentEntity createFromParcel(Parcel in) {
            return new SdkGetGroupCommentEntity(in);
        }

        @Override
        public SdkGetGroupCommentEntity[] newArray(int size) {
            return new SdkGetGroupCommentEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(topicIdList);
        dest.writeValue(publishType);
        dest.writeString(deviceId);
    }
}
