package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkDeleteStoryEntity extends SdkStoryAccountEntity {
    protected Object topicId;
    protected Object groupIdList;
    protected int publishType;
    protected int makePrivate;

    public SdkDeleteStoryEntity() {
    }

    public void setTopicId(Object arg0) {
        this.topicId = arg0;
    }

    public void setGroupIdList(Object arg0) {
        this.groupIdList = arg0;
    }

    public void setPublishType(int arg0) {
        this.publishType = arg0;
    }

    public void setMakePrivate(int arg0) {
        this.makePrivate = arg0;
    }

    protected SdkDeleteStoryEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        topicId = (Object) in.readValue(getClass().getClassLoader());
        groupIdList = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
        publishType = in.readInt();
        makePrivate = in.readInt();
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(topicId);
        dest.writeValue(groupIdList);
        dest.writeString(deviceId);
        dest.writeInt(publishType);
        dest.writeInt(makePrivate);
    }
}
