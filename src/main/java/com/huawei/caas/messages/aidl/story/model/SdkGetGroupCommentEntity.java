package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkGetGroupCommentEntity implements Parcelable {
    protected String accountId;
    protected Object deviceType;
    protected Object topicIdList;
    protected Object publishType;
    protected String deviceId;

    public SdkGetGroupCommentEntity() {
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setTopicIdList(Object arg0) {
        this.topicIdList = arg0;
    }

    public void setPublishType(Object arg0) {
        this.publishType = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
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
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(topicIdList);
        dest.writeValue(publishType);
        dest.writeString(deviceId);
    }
}
