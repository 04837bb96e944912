/*
 * Carries a comment-publish request across a Parcel. writeToParcel writes every field in one fixed
 * order, the Parcel constructor reads them back in that same order, and the getters expose the
 * result. Only the Parcel constructor assigns the fields, so an instance made with the no-argument
 * constructor keeps Java defaults: false, 0 and null. isValid judges the whole request from
 * deviceType alone.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * A comment to publish: whether it goes to the cloud, the comment, the device type, its topic, type and the user it
 * answers, the groups, comment id, publish type and creation time.
 */
public class PublishCommentEntity implements Parcelable {
    /**
     * The framework uses this to rebuild instances. createFromParcel hands off to the protected
     * constructor, so that constructor must stay in step with writeToParcel.
     */
    public static final Parcelable.Creator<PublishCommentEntity> CREATOR = new Parcelable.Creator<PublishCommentEntity>() {
        @Override // android.os.Parcelable.Creator
        public PublishCommentEntity createFromParcel(Parcel parcel) {
            return new PublishCommentEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PublishCommentEntity[] newArray(int size) {
            return new PublishCommentEntity[size];
        }
    };
    private boolean sendToCloud;
    private CommentInfoEntity commentsInfo;
    /**
     * Boxed so that it can be null, which is why it goes through writeValue and readValue rather
     * than writeInt and readInt.
     */
    private Integer deviceType;
    private String topicId;
    private int commentsType;
    private String commentsUser;
    private List<String> groupIdList;
    private String commentsId;
    private int publishType;
    private long createTime;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getCommentsId() {
        return this.commentsId;
    }

    public CommentInfoEntity getCommentsInfo() {
        return this.commentsInfo;
    }

    public int getCommentsType() {
        return this.commentsType;
    }

    public String getCommentsUser() {
        return this.commentsUser;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public Integer getDeviceType() {
        return this.deviceType;
    }

    public List<String> getGroupIdList() {
        return this.groupIdList;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public boolean isSendToCloud() {
        return this.sendToCloud;
    }

    /**
     * Only the device type is checked (as GetUserStoryEntity).
     */
    public boolean isValid() {
        // The possibly null deviceType is passed through unchanged, and no other field affects the
        // result.
        return RegexUtils.isDeviceType(deviceType, true);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The boolean is stored as a byte: true becomes 1 and false becomes 0. The constructor
        // turns any non-zero byte back into true.
        parcel.writeByte((byte) (this.sendToCloud ? 1 : 0));
        // writeParcelable records the object's class as well as its contents, so the reader needs
        // a class loader that can find CommentInfoEntity. A null value is allowed.
        parcel.writeParcelable(this.commentsInfo, flags);
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.topicId);
        parcel.writeInt(this.commentsType);
        parcel.writeString(this.commentsUser);
        // A null list survives the round trip as null, and an empty list comes back empty.
        parcel.writeStringList(this.groupIdList);
        parcel.writeString(this.commentsId);
        parcel.writeInt(this.publishType);
        parcel.writeLong(this.createTime);
    }

    protected PublishCommentEntity(Parcel parcel) {
        this.sendToCloud = parcel.readByte() != 0;
        this.commentsInfo = parcel.readParcelable(CommentInfoEntity.class.getClassLoader());
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.topicId = parcel.readString();
        this.commentsType = parcel.readInt();
        this.commentsUser = parcel.readString();
        this.groupIdList = parcel.createStringArrayList();
        this.commentsId = parcel.readString();
        this.publishType = parcel.readInt();
        this.createTime = parcel.readLong();
    }

    public PublishCommentEntity() {
    }
}
