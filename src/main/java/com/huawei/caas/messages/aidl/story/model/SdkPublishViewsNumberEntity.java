/*
 * Carries a view count request through a Parcel. Setters fill the publisher account and topic list
 * on top of the inherited account fields, and writeToParcel writes five values. CREATOR rebuilds
 * the request through the protected constructor, which reads them back in the same order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to count views of a publisher's stories, named by topic id.
 */
public class SdkPublishViewsNumberEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkPublishViewsNumberEntity> CREATOR = new Parcelable.Creator<SdkPublishViewsNumberEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkPublishViewsNumberEntity createFromParcel(Parcel parcel) {
            return new SdkPublishViewsNumberEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkPublishViewsNumberEntity[] newArray(int size) {
            return new SdkPublishViewsNumberEntity[size];
        }
    };
    private String publisherAccountId;
    /**
     * Written with writeStringList, so a null list comes back as null and an empty list as an
     * empty ArrayList.
     */
    private List<String> topicIdList;

    public void setPublisherAccountId(String publisherAccountId) {
        this.publisherAccountId = publisherAccountId;
    }

    public void setTopicIdList(List<String> topicIdList) {
        this.topicIdList = topicIdList;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        // writeValue lets a null deviceType cross the Parcel; the constructor's readValue and cast
        // return it as null.
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.publisherAccountId);
        parcel.writeStringList(this.topicIdList);
        parcel.writeString(this.deviceId);
    }

    protected SdkPublishViewsNumberEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.publisherAccountId = parcel.readString();
        // Reads the topic list from the fourth slot, between publisherAccountId and deviceId,
        // matching writeToParcel.
        this.topicIdList = parcel.createStringArrayList();
        this.deviceId = parcel.readString();
    }

    public SdkPublishViewsNumberEntity() {
    }
}
