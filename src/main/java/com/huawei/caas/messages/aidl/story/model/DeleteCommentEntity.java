package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class DeleteCommentEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;
    protected String topicId;
    protected String commentsId;
    protected List<String> groupIdList;
    protected int publishType;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getCommentsId() {
        return commentsId;
    }

    public Object getCreateUserId() {
        return null;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public int getPublishType() {
        return publishType;
    }


    public DeleteCommentEntity() {
    }

    protected DeleteCommentEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        topicId = in.readString();
        commentsId = in.readString();
        groupIdList = in.createStringArrayList();
        publishType = in.readInt();
    }

    public static final Creator<DeleteCommentEntity> CREATOR = new Creator<DeleteCommentEntity>() {
        @Override
        public DeleteCommentEntity createFromParcel(Parcel in) {
            return new DeleteCommentEntity(in);
        }

        @Override
        public DeleteCommentEntity[] newArray(int size) {
            return new DeleteCommentEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeValue(deviceType);
        dest.writeString(topicId);
        dest.writeString(commentsId);
        dest.writeStringList(groupIdList);
        dest.writeInt(publishType);
    }
}
