/*
 * Represents one story comment as a Parcelable. It records the author, topic, text and content
 * type, relay and publish IDs, creation time, the comment's own ID and type, and a list of group
 * IDs. An instance is filled through setters and written with writeToParcel. On the other side,
 * CREATOR rebuilds it through the Parcel constructor, which reads the ten values back in the order
 * they were written. The group list is the only variable-length value and sits mid-layout, so
 * every later field depends on its length being read correctly.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.List;

public class CommentsEntity implements Parcelable {
    public static final Parcelable.Creator<CommentsEntity> CREATOR = new Parcelable.Creator<CommentsEntity>() {
        @Override // android.os.Parcelable.Creator
        public CommentsEntity createFromParcel(Parcel parcel) {
            return new CommentsEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public CommentsEntity[] newArray(int size) {
            return new CommentsEntity[size];
        }
    };
    private String accountId;
    /**
     * This field is a long, so it is written with writeLong and must be read with readLong.
     * Reading it as an int would misalign every later field. The code does not fix its unit.
     */
    private long createTime;
    private String commentsId;
    private int commentsType;
    private String contents;
    private int contentsType;
    /**
     * May be null. writeStringList writes a -1 count for null and createStringArrayList returns
     * null for it, so null and empty lists stay distinct after transfer.
     */
    private List<String> groupIdList;
    private String publishId;
    private String relayAccountId;
    private String topicId;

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

    public int getCommentsType() {
        return this.commentsType;
    }

    public String getContents() {
        return this.contents;
    }

    public int getContentsType() {
        return this.contentsType;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are visible through this entity.
     */
    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public String getPublishId() {
        return this.publishId;
    }

    public String getRelayAccountId() {
        return this.relayAccountId;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setCommentsType(int commentsType) {
        this.commentsType = commentsType;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public void setContentsType(int contentsType) {
        this.contentsType = contentsType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setPublishId(String publishId) {
        this.publishId = publishId;
    }

    public void setRelayAccountId(String relayAccountId) {
        this.relayAccountId = relayAccountId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public String toString() {
        // The account, relay and publish IDs pass through MoreStrings.maskPhoneNumber and contents
        // through toSafeString. topicId, commentsId and the group list print as-is.
        return "CommentsEntity{accountId = " + MoreStrings.maskPhoneNumber(this.accountId) + ", topicId = " + this.topicId + ", contents = " + MoreStrings.toSafeString(this.contents) + ", relayAccountId = " + MoreStrings.maskPhoneNumber(this.relayAccountId) + ", createTime = " + this.createTime + ", commentsId = " + this.commentsId + ", commentsType = " + this.commentsType + ", groupIdList = " + this.groupIdList + ", contentsType = " + this.contentsType + ", publishId = " + MoreStrings.maskPhoneNumber(this.publishId) + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The order is account ID, topic ID, contents, relay account ID, create time, comments ID,
        // comments type, group ID list, contents type, publish ID. The Parcel constructor mirrors
        // it line for line.
        parcel.writeString(this.accountId);
        parcel.writeString(this.topicId);
        parcel.writeString(this.contents);
        parcel.writeString(this.relayAccountId);
        parcel.writeLong(this.createTime);
        parcel.writeString(this.commentsId);
        parcel.writeInt(this.commentsType);
        parcel.writeStringList(this.groupIdList);
        parcel.writeInt(this.contentsType);
        parcel.writeString(this.publishId);
    }

    protected CommentsEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.topicId = parcel.readString();
        this.contents = parcel.readString();
        this.relayAccountId = parcel.readString();
        this.createTime = parcel.readLong();
        this.commentsId = parcel.readString();
        this.commentsType = parcel.readInt();
        // Builds a new ArrayList from the parcel, so the receiver holds its own list rather than
        // the sender's.
        this.groupIdList = parcel.createStringArrayList();
        this.contentsType = parcel.readInt();
        this.publishId = parcel.readString();
    }

    public CommentsEntity() {
    }
}
