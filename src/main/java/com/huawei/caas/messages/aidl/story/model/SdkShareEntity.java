package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Share content of a story as the service carries it: the media ids of its app icon and thumb.
 */
public class SdkShareEntity implements Parcelable {
    public static final Parcelable.Creator<SdkShareEntity> CREATOR = new Parcelable.Creator<SdkShareEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkShareEntity createFromParcel(Parcel parcel) {
            return new SdkShareEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkShareEntity[] newArray(int size) {
            return new SdkShareEntity[size];
        }
    };
    private String appIcon;
    private String thumb;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAppIcon() {
        return this.appIcon;
    }

    public String getThumb() {
        return this.thumb;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.appIcon);
        parcel.writeString(this.thumb);
    }

    protected SdkShareEntity(Parcel parcel) {
        this.appIcon = parcel.readString();
        this.thumb = parcel.readString();
    }

    public SdkShareEntity() {
    }

    /**
     * Takes the media ids that the upload gave the caller's app icon and thumb.
     */
    public SdkShareEntity(ShareEntity shareEntity) {
        this.appIcon = shareEntity.getAppIconId();
        this.thumb = shareEntity.getThumbId();
    }
}
