/*
 * Carries a comment publish request through a Parcel. The caller sets the comment fields and the
 * inherited account fields, and writeToParcel writes ten values. CREATOR hands the Parcel to the
 * protected constructor, which reads them back in the same sequence. A change of order in one
 * method must be made in the other too, or each later field is read from the wrong slot.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Comment publish request to the service: the story's topic, comment type, the commented user, the comment
 * itself, its groups, comment id and publish type.
 */
public class SdkPublishCommentEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkPublishCommentEntity> CREATOR = new Parcelable.Creator<SdkPublishCommentEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkPublishCommentEntity createFromParcel(Parcel parcel) {
            return new SdkPublishCommentEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkPublishCommentEntity[] newArray(int size) {
            return new SdkPublishCommentEntity[size];
        }
    };
    private String topicId;
    private int commentsType;
    private String commentsUser;
    /**
     * Nested Parcelable written with writeParcelable, which records its class name, so a null
     * value comes back as null and a non-null one is rebuilt from that name.
     */
    private CommentInfoEntity commentsInfo;
    private List<String> groupIdList;
    private String commentsId;
    private int publishType;

    public void setCommentsId(String commentsId) {
        this.commentsId = commentsId;
    }

    public void setCommentsInfo(CommentInfoEntity commentsInfo) {
        this.commentsInfo = commentsInfo;
    }

    public void setCommentsType(int commentsType) {
        this.commentsType = commentsType;
    }

    public void setCommentsUser(String commentsUser) {
        this.commentsUser = commentsUser;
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
        parcel.writeString(this.accountId);
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.topicId);
        parcel.writeInt(this.commentsType);
        parcel.writeString(this.commentsUser);
        // The incoming flags are passed on so the nested comment info is written under the same
        // write mode as this object.
        parcel.writeParcelable(this.commentsInfo, flags);
        parcel.writeStringList(this.groupIdList);
        parcel.writeString(this.commentsId);
        parcel.writeInt(this.publishType);
        parcel.writeString(this.deviceId);
    }

    protected SdkPublishCommentEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.topicId = parcel.readString();
        this.commentsType = parcel.readInt();
        this.commentsUser = parcel.readString();
        // CommentInfoEntity's class loader is needed to resolve the class name that
        // writeParcelable stored in the Parcel.
        this.commentsInfo = parcel.readParcelable(CommentInfoEntity.class.getClassLoader());
        // A list written as null comes back from createStringArrayList as null, not as an empty
        // list, so readers of groupIdList must allow for null.
        this.groupIdList = parcel.createStringArrayList();
        this.commentsId = parcel.readString();
        this.publishType = parcel.readInt();
        this.deviceId = parcel.readString();
    }

    public SdkPublishCommentEntity() {
    }
}
