/*
 * Extends StoryRequestEntity with the fields of a comment deletion, placing its own values after
 * the parent's in the parcel. Both writeToParcel and the Parcel constructor handle the parent
 * first, so the parent's fields sit at the front and these five follow in a fixed order. The
 * fields are private with getters only, so their values arrive through the Parcel constructor.
 * CommentDeleteEntity reuses this layout unchanged.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to delete a comment: its topic, comment id, the user who created it, the groups it is removed from and
 * the publish type, after the fields of StoryRequestEntity.
 */
public class DeleteCommentEntity extends StoryRequestEntity {
    public static final Parcelable.Creator<DeleteCommentEntity> CREATOR = new Parcelable.Creator<DeleteCommentEntity>() {
        @Override // android.os.Parcelable.Creator
        public DeleteCommentEntity createFromParcel(Parcel parcel) {
            return new DeleteCommentEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public DeleteCommentEntity[] newArray(int size) {
            return new DeleteCommentEntity[size];
        }
    };
    private String topicId;
    private String commentsId;
    private String createUserId;
    private List<String> groupIdList;
    private int publishType;

    public String getCommentsId() {
        return this.commentsId;
    }

    public String getCreateUserId() {
        return this.createUserId;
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

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // This call must stay first: the Parcel constructor reads the parent's fields before
        // topicId, so moving it would misalign every field.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.topicId);
        parcel.writeString(this.commentsId);
        parcel.writeString(this.createUserId);
        parcel.writeStringList(this.groupIdList);
        parcel.writeInt(this.publishType);
    }

    protected DeleteCommentEntity(Parcel parcel) {
        super(parcel);
        this.topicId = parcel.readString();
        this.commentsId = parcel.readString();
        this.createUserId = parcel.readString();
        this.groupIdList = parcel.createStringArrayList();
        // publishType is last on both sides, so a new field belongs after it in writeToParcel and
        // here alike.
        this.publishType = parcel.readInt();
    }

    public DeleteCommentEntity() {
    }
}
