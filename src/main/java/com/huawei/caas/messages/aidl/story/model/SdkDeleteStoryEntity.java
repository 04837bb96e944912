package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Request to the service to delete a story: the caller's account, device type and device id, the topic, the groups
 * it is removed from, the publish type and whether it is only made private.
 */
public class SdkDeleteStoryEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkDeleteStoryEntity> CREATOR = new Parcelable.Creator<SdkDeleteStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkDeleteStoryEntity createFromParcel(Parcel parcel) {
            return new SdkDeleteStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkDeleteStoryEntity[] newArray(int size) {
            return new SdkDeleteStoryEntity[size];
        }
    };
    private String topicId;
    private List<String> groupIdList;
    private int publishType;
    private Integer makePrivate;

    public void setGroupIdList(List<String> groupIdList) {
        this.groupIdList = groupIdList;
    }

    public void setMakePrivate(Integer makePrivate) {
        this.makePrivate = makePrivate;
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
        parcel.writeStringList(this.groupIdList);
        parcel.writeString(this.deviceId);
        parcel.writeInt(this.publishType);
        // The caller may leave it unset, so it is written as a nullable value.
        parcel.writeValue(this.makePrivate);
    }

    protected SdkDeleteStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.topicId = parcel.readString();
        this.groupIdList = parcel.createStringArrayList();
        this.deviceId = parcel.readString();
        this.publishType = parcel.readInt();
        this.makePrivate = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    public SdkDeleteStoryEntity() {
    }
}
