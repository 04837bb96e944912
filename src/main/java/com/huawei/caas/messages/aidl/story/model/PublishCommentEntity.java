package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class PublishCommentEntity implements Parcelable {
    protected boolean valid;
    protected boolean sendToCloud;
    protected CommentInfoEntity commentsInfo;
    protected Integer deviceType;
    protected String topicId;
    protected int commentsType;
    protected List<String> groupIdList;
    protected String commentsId;
    protected String publishType;
    protected long createTime;

    public boolean isValid() {
        return valid;
    }

    public boolean isSendToCloud() {
        return sendToCloud;
    }

    public CommentInfoEntity getCommentsInfo() {
        return commentsInfo;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getCommentsType() {
        return commentsType;
    }

    public Object getCommentsUser() {
        return null;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public String getCommentsId() {
        return commentsId;
    }

    public String getPublishType() {
        return publishType;
    }

    public long getCreateTime() {
        return createTime;
    }


    public PublishCommentEntity() {
    }

    protected PublishCommentEntity(Parcel in) {
        valid = in.readByte() != 0;
        sendToCloud = in.readByte() != 0;
        commentsInfo = in.readParcelable(CommentInfoEntity.class.getClassLoader());
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        topicId = in.readString();
        commentsType = in.readInt();
        groupIdList = in.createStringArrayList();
        commentsId = in.readString();
        publishType = in.readString();
        createTime = in.readLong();
    }

    public static final Creator<PublishCommentEntity> CREATOR = new Creator<PublishCommentEntity>() {
        @Override
        public PublishCommentEntity createFromParcel(Parcel in) {
            return new PublishCommentEntity(in);
        }

        @Override
        public PublishCommentEntity[] newArray(int size) {
            return new PublishCommentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeByte((byte) (sendToCloud ? 1 : 0));
        dest.writeParcelable(commentsInfo, flags);
        dest.writeValue(deviceType);
        dest.writeString(topicId);
        dest.writeInt(commentsType);
        dest.writeStringList(groupIdList);
        dest.writeString(commentsId);
        dest.writeString(publishType);
        dest.writeLong(createTime);
    }
}
