/*
 * Builds a comment-delete request and flattens it into a Parcel. Setters fill the class's own
 * fields, and writeToParcel writes them together with the inherited accountId, deviceType and
 * deviceId in one fixed order that the Parcel constructor reads back. Neither the parent's
 * writeToParcel nor a parent parcel constructor is called, so this class alone defines its layout.
 * deviceId sits near the end rather than beside the other inherited fields.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to the service to delete a comment: the caller's account, device type and device id, the topic, comment
 * id, the user who created it, the groups it is removed from and the publish type.
 */
public class SdkDeleteCommentEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkDeleteCommentEntity> CREATOR = new Parcelable.Creator<SdkDeleteCommentEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkDeleteCommentEntity createFromParcel(Parcel parcel) {
            return new SdkDeleteCommentEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkDeleteCommentEntity[] newArray(int size) {
            return new SdkDeleteCommentEntity[size];
        }
    };
    private String topicId;
    private String commentsId;
    private String createUserId;
    private List<String> groupIdList;
    private int publishType;

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The inherited fields are written directly here. A field added to the parent would not
        // appear in this parcel unless it is also added to both methods.
        parcel.writeString(this.accountId);
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.topicId);
        parcel.writeString(this.commentsId);
        parcel.writeString(this.createUserId);
        parcel.writeStringList(this.groupIdList);
        // deviceId sits between groupIdList and publishType, and the constructor reads it at the
        // same spot.
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.publishType);
    }

    protected SdkDeleteCommentEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.topicId = parcel.readString();
        this.commentsId = parcel.readString();
        this.createUserId = parcel.readString();
        this.groupIdList = parcel.createStringArrayList();
        this.deviceId = parcel.readString();
        this.publishType = parcel.readInt();
    }

    public SdkDeleteCommentEntity() {
    }
}
