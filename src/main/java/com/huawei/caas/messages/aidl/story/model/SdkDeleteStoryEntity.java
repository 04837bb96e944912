package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkDeleteStoryEntity implements Parcelable {
    protected String accountId;
    protected Object deviceType;
    protected Object topicId;
    protected Object groupIdList;
    protected boolean publishType;
    protected boolean makePrivate;
    protected String deviceId;

    public SdkDeleteStoryEntity() {
    }

    public void setAccountId(String arg0) {
        this.accountId = arg0;
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setTopicId(Object arg0) {
        this.topicId = arg0;
    }

    public void setGroupIdList(Object arg0) {
        this.groupIdList = arg0;
    }

    public void setPublishType(boolean arg0) {
        this.publishType = arg0;
    }

    public void setMakePrivate(boolean arg0) {
        this.makePrivate = arg0;
    }

    public void setDeviceId(String arg0) {
        this.deviceId = arg0;
    }


    protected SdkDeleteStoryEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        topicId = (Object) in.readValue(getClass().getClassLoader());
        groupIdList = (Object) in.readValue(getClass().getClassLoader());
        publishType = in.readByte() != 0;
        makePrivate = in.readByte() != 0;
        deviceId = in.readString();
    }

    public static final Creator<SdkDeleteStoryEntity> CREATOR = new Creator<SdkDeleteStoryEntity>() {
        @Override
        public SdkDeleteStoryEntity createFromParcel(Parcel in) {
            return new SdkDeleteStoryEntity(in);
        }

        @Override
        public SdkDeleteStoryEntity[] newArray(int size) {
            return new SdkDeleteStoryEntity[size];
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
        dest.writeValue(topicId);
        dest.writeValue(groupIdList);
        dest.writeByte((byte) (publishType ? 1 : 0));
        dest.writeByte((byte) (makePrivate ? 1 : 0));
        dest.writeString(deviceId);
    }
}
