package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import java.util.List;

public class DeleteCommentEntity extends StoryRequestEntity {
    protected String topicId;
    protected String commentsId;
    protected List<String> groupIdList;
    protected int publishType;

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
        super(in);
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(topicId);
        dest.writeString(commentsId);
        dest.writeStringList(groupIdList);
        dest.writeInt(publishType);
    }
}
