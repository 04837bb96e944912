/*
 * Builds a request for group-story comments through setters and flattens it into a Parcel.
 * writeToParcel writes the inherited accountId and deviceType, then the topic ids and the publish
 * type, and finally the inherited deviceId. The Parcel constructor reads them in that order, and
 * the parent's parcel methods are not involved.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to the service for the comments of group stories: the caller's account, device type and device id, the
 * topic ids and the publish type.
 */
public class SdkGetGroupCommentEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkGetGroupCommentEntity> CREATOR = new Parcelable.Creator<SdkGetGroupCommentEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkGetGroupCommentEntity createFromParcel(Parcel parcel) {
            return new SdkGetGroupCommentEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkGetGroupCommentEntity[] newArray(int size) {
            return new SdkGetGroupCommentEntity[size];
        }
    };
    private List<String> topicIdList;
    private int publishType;

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public void setTopicIdList(List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        // deviceType is a nullable Integer, so it goes through writeValue, which tags the type and
        // allows null.
        parcel.writeValue(this.deviceType);
        parcel.writeStringList(this.topicIdList);
        parcel.writeInt(this.publishType);
        parcel.writeString(this.deviceId);
    }

    protected SdkGetGroupCommentEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        // A null topic list stays null and an empty one stays empty. The constructor does not
        // check the entries.
        this.topicIdList = parcel.createStringArrayList();
        this.publishType = parcel.readInt();
        this.deviceId = parcel.readString();
    }

    public SdkGetGroupCommentEntity() {
    }
}
