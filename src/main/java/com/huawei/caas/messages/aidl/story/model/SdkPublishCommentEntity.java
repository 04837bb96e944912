package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkPublishCommentEntity extends SdkStoryAccountEntity {
    protected Object topicId;
    protected Object commentsType;
    protected Object commentsUser;
    protected CommentInfoEntity commentsInfo;
    protected Object groupIdList;
    protected Object commentsId;
    protected Object publishType;

    public SdkPublishCommentEntity() {
    }

    public void setTopicId(Object arg0) {
        this.topicId = arg0;
    }

    public void setCommentsType(Object arg0) {
        this.commentsType = arg0;
    }

    public void setCommentsUser(Object arg0) {
        this.commentsUser = arg0;
    }

    public void setCommentsInfo(CommentInfoEntity arg0) {
        this.commentsInfo = arg0;
    }

    public void setGroupIdList(Object arg0) {
        this.groupIdList = arg0;
    }

    public void setCommentsId(Object arg0) {
        this.commentsId = arg0;
    }

    public void setPublishType(Object arg0) {
        this.publishType = arg0;
    }

    protected SdkPublishCommentEntity(Parcel in) {
        accountId = in.readString();
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        topicId = (Object) in.readValue(getClass().getClassLoader());
        commentsType = (Object) in.readValue(getClass().getClassLoader());
        commentsUser = (Object) in.readValue(getClass().getClassLoader());
        commentsInfo = in.readParcelable(CommentInfoEntity.class.getClassLoader());
        groupIdList = (Object) in.readValue(getClass().getClassLoader());
        commentsId = (Object) in.readValue(getClass().getClassLoader());
        publishType = (Object) in.readValue(getClass().getClassLoader());
        deviceId = in.readString();
    }

    public static final Creator<SdkPublishCommentEntity> CREATOR = new Creator<SdkPublishCommentEntity>() {
        @Override
        public SdkPublishCommentEntity createFromParcel(Parcel in) {
            return new SdkPublishCommentEntity(in);
        }

        @Override
        public SdkPublishCommentEntity[] newArray(int size) {
            return new SdkPublishCommentEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeValue(deviceType);
        dest.writeValue(topicId);
        dest.writeValue(commentsType);
        dest.writeValue(commentsUser);
        dest.writeParcelable(commentsInfo, flags);
        dest.writeValue(groupIdList);
        dest.writeValue(commentsId);
        dest.writeValue(publishType);
        dest.writeString(deviceId);
    }
}
