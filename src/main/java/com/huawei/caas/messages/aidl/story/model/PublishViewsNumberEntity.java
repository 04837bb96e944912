/*
 * Extends the StoryRequestEntity parcel with the publisher's account and a list of topic ids. On
 * both write and read the parent's fields come first, followed by these two in the same order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Report that stories were viewed: the account that published them and their topic ids, after the fields of
 * StoryRequestEntity.
 */
public class PublishViewsNumberEntity extends StoryRequestEntity {
    public static final Parcelable.Creator<PublishViewsNumberEntity> CREATOR = new Parcelable.Creator<PublishViewsNumberEntity>() {
        @Override // android.os.Parcelable.Creator
        public PublishViewsNumberEntity createFromParcel(Parcel parcel) {
            return new PublishViewsNumberEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public PublishViewsNumberEntity[] newArray(int size) {
            return new PublishViewsNumberEntity[size];
        }
    };
    private String publisherAccountId;
    private List<String> topicIdList;

    public String getPublisherAccountId() {
        return this.publisherAccountId;
    }

    public List<String> getTopicIdList() {
        return this.topicIdList;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // This must run before the class's own fields, because the constructor lets super(parcel)
        // consume the parent's part first.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.publisherAccountId);
        parcel.writeStringList(this.topicIdList);
    }

    /**
     * Works only if the object is read with this class's CREATOR. Reading it as a plain
     * StoryRequestEntity would leave the two extra fields unread in the parcel.
     */
    protected PublishViewsNumberEntity(Parcel parcel) {
        super(parcel);
        this.publisherAccountId = parcel.readString();
        this.topicIdList = parcel.createStringArrayList();
    }

    public PublishViewsNumberEntity() {
    }
}
