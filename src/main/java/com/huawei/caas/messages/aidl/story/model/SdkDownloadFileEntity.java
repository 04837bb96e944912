package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkDownloadFileEntity extends SdkStoryAccountEntity {
    protected Object mediaIdList;
    protected Object createAccountId;
    protected Object topicId;
    protected Object publishType;

    public SdkDownloadFileEntity() {
    }

    public void setMediaIdList(Object arg0) {
        this.mediaIdList = arg0;
    }

    public void setCreateAccountId(Object arg0) {
        this.createAccountId = arg0;
    }

    public void setTopicId(Object arg0) {
        this.topicId = arg0;
    }

    public void setPublishType(Object arg0) {
        this.publishType = arg0;
    }

    protected SdkDownloadFileEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        mediaIdList = (Object) in.readValue(getClass().getClassLoader());
        createAccountId = (Object) in.readValue(getClass().getClassLoader());
        topicId = (Object) in.readValue(getClass().getClassLoader());
        publishType = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkDownloadFileEntity> CREATOR = new Creator<SdkDownloadFileEntity>() {
        @Override
        public SdkDownloadFileEntity createFromParcel(Parcel in) {
            return new SdkDownloadFileEntity(in);
        }

        @Override
        public SdkDownloadFileEntity[] newArray(int size) {
            return new SdkDownloadFileEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(mediaIdList);
        dest.writeValue(createAccountId);
        dest.writeValue(topicId);
        dest.writeValue(publishType);
        dest.writeString(deviceId);
    }
}
