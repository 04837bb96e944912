/*
 * Carries a published-comment record across a Parcel: writeToParcel emits the nine fields in a
 * fixed order, and the Parcel constructor reads them back in that same order, with CREATOR as the
 * entry point for unparceling. Getters expose every field except statusCode, which can only be set
 * and travels as the first value in the parcel.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A comment published to a story, as the story event announces it: the status of fetching it, its publish type,
 * topic, author, whether it is related to me, group ids, comment id, publish id and creation time.
 */
public class CommentsPublishEntity implements Parcelable {
    public static final Parcelable.Creator<CommentsPublishEntity> CREATOR = new Parcelable.Creator<CommentsPublishEntity>() {
        @Override // android.os.Parcelable.Creator
        public CommentsPublishEntity createFromParcel(Parcel parcel) {
            return new CommentsPublishEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public CommentsPublishEntity[] newArray(int size) {
            return new CommentsPublishEntity[size];
        }
    };
    /**
     * Written first and read first; this class gives it a setter but no getter.
     */
    private int statusCode;
    private int publishType;
    private String topicId;
    private String accountId;
    private boolean relatedTome;
    private List<String> groupIdList;
    private String commentsId;
    private String publishId;
    private long createTime;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getCommentsId() {
        return this.commentsId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public String getPublishId() {
        return this.publishId;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public boolean isRelatedTome() {
        return this.relatedTome;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.statusCode);
        parcel.writeInt(this.publishType);
        parcel.writeString(this.topicId);
        parcel.writeString(this.accountId);
        // The boolean travels as one byte, 1 for true and 0 for false.
        parcel.writeByte((byte) (this.relatedTome ? 1 : 0));
        // A null list is written as a null marker, which createStringArrayList turns back into
        // null rather than an empty list.
        parcel.writeStringList(this.groupIdList);
        parcel.writeString(this.commentsId);
        parcel.writeString(this.publishId);
        parcel.writeLong(this.createTime);
    }

    /**
     * Reads must follow writeToParcel field for field; reordering either side shifts every later
     * value, so that topicId would receive accountId's string, for example.
     */
    protected CommentsPublishEntity(Parcel parcel) {
        this.statusCode = parcel.readInt();
        this.publishType = parcel.readInt();
        this.topicId = parcel.readString();
        this.accountId = parcel.readString();
        // Any nonzero byte reads as true, so the 1 written above comes back as true and a 0 as
        // false.
        this.relatedTome = parcel.readByte() != 0;
        this.groupIdList = parcel.createStringArrayList();
        this.commentsId = parcel.readString();
        this.publishId = parcel.readString();
        this.createTime = parcel.readLong();
    }

    public CommentsPublishEntity() {
    }
}
