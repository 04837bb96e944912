package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class CommentsPublishEntity implements Parcelable {
    protected int statusCode;
    protected int publishType;
    protected String topicId;
    protected String accountId;
    protected boolean relatedTome;
    protected List<String> groupIdList;
    protected String commentsId;
    protected String publishId;
    protected long createTime;

    public int getPublishType() {
        return publishType;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setStatusCode(int arg0) {
        this.statusCode = arg0;
    }

    public String getAccountId() {
        return accountId;
    }

    public boolean isRelatedTome() {
        return relatedTome;
    }

    public List<String> getGroupIdList() {
        return groupIdList;
    }

    public String getCommentsId() {
        return commentsId;
    }

    public String getPublishId() {
        return publishId;
    }

    public long getCreateTime() {
        return createTime;
    }


    public CommentsPublishEntity() {
    }

    protected CommentsPublishEntity(Parcel in) {
        statusCode = in.readInt();
        publishType = in.readInt();
        topicId = in.readString();
        accountId = in.readString();
        relatedTome = in.readByte() != 0;
        groupIdList = in.createStringArrayList();
        commentsId = in.readString();
        publishId = in.readString();
        createTime = in.readLong();
    }

    public static final Creator<CommentsPublishEntity> CREATOR = new Creator<CommentsPublishEntity>() {
        @Override
        public CommentsPublishEntity createFromParcel(Parcel in) {
            return new CommentsPublishEntity(in);
        }

        @Override
        public CommentsPublishEntity[] newArray(int size) {
            return new CommentsPublishEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeInt(publishType);
        dest.writeString(topicId);
        dest.writeString(accountId);
        dest.writeByte((byte) (relatedTome ? 1 : 0));
        dest.writeStringList(groupIdList);
        dest.writeString(commentsId);
        dest.writeString(publishId);
        dest.writeLong(createTime);
    }
}
