package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class SdkDeleteCommentEntity extends SdkStoryAccountEntity {
    protected Object topicId;
    protected Object commentsId;
    protected Object createUserId;
    protected Object groupIdList;
    protected Object publishType;

    public SdkDeleteCommentEntity() {
    }

    public void setTopicId(Object arg0) {
        this.topicId = arg0;
    }

    public void setCommentsId(Object arg0) {
        this.commentsId = arg0;
    }

    public void setCreateUserId(Object arg0) {
        this.createUserId = arg0;
    }

    public void setGroupIdList(Object arg0) {
        this.groupIdList = arg0;
    }

    public void setPublishType(Object arg0) {
        this.publishType = arg0;
    }

    protected SdkDeleteCommentEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        topicId = (Object) in.readValue(getClass().getClassLoader());
        commentsId = (Object) in.readValue(getClass().getClassLoader());
        createUserId = (Object) in.readValue(getClass().getClassLoader());
        groupIdList = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
        publishType = (Object) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkDeleteCommentEntity> CREATOR = new Creator<SdkDeleteCommentEntity>() {
        @Override
        public SdkDeleteCommentEntity createFromParcel(Parcel in) {
            return new SdkDeleteCommentEntity(in);
        }

        @Override
        public SdkDeleteCommentEntity[] newArray(int size) {
            return new SdkDeleteCommentEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(topicId);
        dest.writeValue(commentsId);
        dest.writeValue(createUserId);
        dest.writeValue(groupIdList);
        dest.writeString(deviceId);
        dest.writeValue(publishType);
    }
}
