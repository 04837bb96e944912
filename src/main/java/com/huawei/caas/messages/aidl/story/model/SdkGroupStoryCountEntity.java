/*
 * Carries a group story count request through a Parcel. The caller fills the inherited account
 * fields and the group id with setters, and writeToParcel writes four values. CREATOR rebuilds an
 * instance through the protected constructor, which must read those values in exactly the order
 * they were written.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to the service for the story count of a group: the caller's account, device type and device id, and the
 * group.
 */
public class SdkGroupStoryCountEntity extends SdkStoryAccountEntity {
    /**
     * Android looks this public static field up by its name when it unparcels the type, so
     * renaming or removing it makes reading the object from a Parcel fail.
     */
    public static final Parcelable.Creator<SdkGroupStoryCountEntity> CREATOR = new Parcelable.Creator<SdkGroupStoryCountEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkGroupStoryCountEntity createFromParcel(Parcel parcel) {
            return new SdkGroupStoryCountEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkGroupStoryCountEntity[] newArray(int size) {
            return new SdkGroupStoryCountEntity[size];
        }
    };
    private String groupId;

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        // writeValue is used rather than writeInt so that a null deviceType survives the round
        // trip; the constructor reads it back with readValue and casts it to Integer.
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.groupId);
        parcel.writeString(this.deviceId);
    }

    protected SdkGroupStoryCountEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        // readValue returns null when null was written, so the cast to Integer leaves deviceType
        // null rather than throwing.
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.groupId = parcel.readString();
        this.deviceId = parcel.readString();
    }

    public SdkGroupStoryCountEntity() {
    }
}
