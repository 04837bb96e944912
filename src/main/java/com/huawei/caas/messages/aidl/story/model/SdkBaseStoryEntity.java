package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to the service for the users and groups with new stories: the caller's account, device type and device
 * id, and whether their story info is wanted too.
 */
public class SdkBaseStoryEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkBaseStoryEntity> CREATOR = new Parcelable.Creator<SdkBaseStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkBaseStoryEntity createFromParcel(Parcel parcel) {
            return new SdkBaseStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkBaseStoryEntity[] newArray(int size) {
            return new SdkBaseStoryEntity[size];
        }
    };
    private int needStoryInfo;

    public void setNeedStoryInfo(int needStoryInfo) {
        this.needStoryInfo = needStoryInfo;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeValue(this.deviceType);
        parcel.writeInt(this.needStoryInfo);
        parcel.writeString(this.deviceId);
    }

    protected SdkBaseStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.needStoryInfo = parcel.readInt();
        this.deviceId = parcel.readString();
    }

    public SdkBaseStoryEntity() {
    }
}
